/*
 * A finger image with a particle trail. Each act places the effect at a point of the hand
 * converted to stage coordinates, and draw paints the trail before the finger so the finger sits
 * on top.
 */
package org.pelrirel.ishi.tutoria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.ishi.util.AssetHelper;

public class TutorialHand extends Group {

    private Image    hand;

    private ParticleEffect effect;

    /**
     * A reused buffer that holds (0, height) in local coordinates between frames. On the very
     * first frame it still holds (0, 0).
     */
    private Vector2 pos = new Vector2();

    public TutorialHand() {
        AssetHelper assets = AssetHelper.getInstance();
        hand = new Image(assets.getTextureRegion("gamePack.atlas", "finger"));
        setSize(hand.getWidth(), hand.getHeight());
        addActor(hand);

        effect = new ParticleEffect();
        // The trail's images come from the shared particles pack, and the effect starts playing at
        // once.
        effect.load(Gdx.files.internal("particles/line2.p"), AssetHelper.getInstance().getParticlesPack());
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Converts pos in place to stage coordinates. With the hand at (400, 145), no rotation or
        // scale and no parent offset, the trail sits at (400, 145 + height).
        localToStageCoordinates(pos);
        effect.setPosition(pos.x, pos.y);
        effect.update(delta);
        // Resets pos for the next frame, because the conversion above overwrote it.
        pos.set(0, getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The trail is drawn before the children, so the finger image covers it.
        effect.draw(batch);
        super.draw(batch, parentAlpha);
    }

    public void reset() {
    	 // Clears running particles so a new loop starts without the old trail.
    	 effect.reset();
	}

}
