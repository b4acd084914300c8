/*
 * Shows a three-star result. The constructor lays out three empty stars in an arc, and each later
 * addStar(num, true) call lays a full star over one of them. Each full star appears after a delay
 * that grows with its number, together with a timed sound, three small sparkles and a particle
 * burst. Sounds and particle starts are scheduled on the libGDX Timer, while the star and sparkle
 * animations run as scene2d actions. The particle effects live in a list that act advances and
 * draw renders before the children.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AssetHelper;

public class StarsView extends Group {
    
    private AssetHelper assetHelper = AssetHelper.getInstance();
    private SoundManager soundManager = SoundManager.getInstance();
    /**
     * Effects created by addParticles; act updates them and draw renders them each frame.
     */
    private Array<ParticleEffect> particles;

    public StarsView() {
        particles = new Array<ParticleEffect>(3);
        setSize(370, 215);
        addStar(1, false);
        addStar(2, false);
        addStar(3, false);
    }

    public void addStar(final int num, boolean full) {
        String starImg = "star_empty";
        if (full) {
            starImg = "star_full";
        }
        Image star = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                starImg));
        star.setOrigin(Align.center);
        // Stars sit 120 units apart in x: num 1 at 0, 2 at 120, 3 at 240. The middle star stays at
        // y 80, while the outer two are lowered to 10 and tilted 30 degrees outward, forming an
        // arc.
        star.setPosition((num - 1) * 120, 80);
        switch (num) {
        case 1:
            star.setY(10);
            star.setRotation(30);
            break;
        case 3:
            star.setY(10);
            star.setRotation(-30);
            break;
        }

        // A full star goes through initStarAction so it animates in. Because the full star is
        // added after the empty ones and neither is removed, it draws on top of the empty star at
        // the same spot.
        if (full) {
            initStarAction(num, star);
        } else {
            addActor(star);
        }
    }

    public void initStarAction(final int num, final Image star) {
        // Alpha 0 hides the star until the sequence's fadeIn(0) runs at the end of the delay.
        star.getColor().a = 0;
        // Stars 1, 2 and 3 get delays of 0, 0.5 and 1 second, so they appear one after another.
        final float delay = (num - 1) * .5f;

        Timer.instance().scheduleTask(new Task() {

            @Override
            public void run() {
                soundManager.starFall(num);
            }
        }, delay);
        SequenceAction sequence = Actions.sequence(Actions.delay(delay),
                Actions.fadeIn(0), Actions.scaleTo(1.5f, 1.5f, .15f),
                Actions.delay(.1f), Actions.scaleTo(1f, 1f, .15f));
        star.addAction(sequence);
        addActor(star);
        // The sparkles start 0.25 s and the particle burst 0.3 s after the star appears, while it
        // is still growing to scale 1.5.
        initSmallStarsEffect(star.getX(Align.center), star.getY(Align.center),
                .25f + delay);
        addParticles(star.getX(Align.center), star.getY(Align.center), .3f
                + delay);
    }

    private void initSmallStarsEffect(float x, float y, float delay) {
        Array<Float> delays = new Array<Float>(3);
        delays.add(delay);
        delays.add(.4f + delay);
        delays.add(.8f + delay);
        // The three start times are 0.4 s apart, and shuffling them randomises which sparkle
        // position lights first.
        delays.shuffle();
        // Sparkles go 25 units around the star centre: upper left (12 up), lower right and lower
        // left.
        int rand = 25;
        addSmallStarEffect(x - rand, y + 12, delays.get(0));
        addSmallStarEffect(x + rand, y - rand, delays.get(1));
        addSmallStarEffect(x - rand, y - rand, delays.get(2));
    }

    private void addSmallStarEffect(float x, float y, float delay) {
        Image shiny = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                "shiny"));
        shiny.setPosition(x, y, Align.center);
        shiny.setOrigin(Align.center);
        shiny.setScale(0f);

        // A random spin of up to 360 degrees either way plays while the sparkle grows over 0.5 s.
        // It then shrinks away in 0.2 s and removes itself.
        int rotation = MathUtils.random(-360, 360);
        shiny.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(Actions.scaleTo(1f, 1f, .5f),
                        Actions.rotateBy(rotation, 0.5f)),
                Actions.scaleTo(0f, 0f, .2f), Actions.removeActor()));
        addActor(shiny);

    }

    private void addParticles(float x, float y, final float delay) {
        // The point is raised 150 units and converted to parent coordinates, because draw renders
        // the effects before super.draw applies this group's own offset.
        Vector2 pos = localToParentCoordinates(new Vector2(x, 150 + y));
        final ParticleEffect particle = new ParticleEffect();
        particle.load(Gdx.files.internal("particles/star_particles.p"),
                assetHelper.getParticlesPack());
        particle.setPosition(pos.x, pos.y);
        particles.add(particle);
        // The effect is loaded now but only started when the timer fires after the delay.
        Timer.instance().scheduleTask(new Task() {

            @Override
            public void run() {
                particle.start();

            }
        }, delay);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (ParticleEffect p : particles) {
            p.update(delta);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing particles before the children puts them underneath the stars.
        for (ParticleEffect p : particles) {
            p.draw(batch);
        }
        super.draw(batch, parentAlpha);
    }

}
