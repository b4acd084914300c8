/*
 * Spawns a gem as a circular Box2D body whose radius, animations, glow and particle colours all
 * come from the GemType found by name. The constructor builds the body, loads the idle and explode
 * animations and both particle effects, then calls start(). Once destroy() runs, a flare effect
 * starts at the gem's last position; updateDestroyed advances it, and draw renders it after the
 * inherited sprite. dispose releases the flare along with the inherited resources.
 */
package org.pelrirel.ishi.entity.gem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.DynamicBody;
import org.pelrirel.ishi.entity.Target;
import org.pelrirel.ishi.util.AnimationUtil;

public class Gem extends DynamicBody implements Target {

    public static final String TAG = "gem";
    private GemType type;
    private ParticleEffect flare;
    /**
     * The same offset is added to the start point, the end point and the body position, so the gem
     * shifts diagonally by this amount in both axes.
     */
    private static final float OFFSET = 0.14999999f;

    public Gem(World world, String gemName, float x, float y, float endX, float endY, Vector2 velocity) {
        super(world, null, x + OFFSET, y + OFFSET, endX + OFFSET, endY + OFFSET, velocity);
        // An unknown gemName makes getType return null, and the next line then fails with a
        // NullPointerException on type.radius().
        this.type = GemType.getType(gemName);
        createCircleBody(TAG, x + OFFSET, y + OFFSET, true, type.radius());
        loadAnimations();
        // With zero gravity scale the body does not fall under world gravity and moves only by
        // velocity and forces.
        body.setGravityScale(0);
        BodyData data = new BodyData(TAG, type);
        body.setUserData(data);

        Color color = type.particleColor();
        loadExlploadParticles("particles/default_expload.p", color);

        flare = new ParticleEffect();
        flare.load(Gdx.files.internal("particles/flare.p"), assetHelper.getParticlesPack());

        start();
    }

    private void loadAnimations() {
        String filePath = String.format("anim/%s.txt", type.gemName());
        TextureAtlas atlas = assetHelper.getTextureAtlas(filePath);
        // Number of regions in the gem's atlas, used as the upper bound of the explode frame
        // range.
        int lastFrame = atlas.getRegions().size;
        // Both ranges pass lastIdleFrame as a bound, so for GREEN (7) idle uses bounds 1 to 7 and
        // explode starts at 7.
        anim = AnimationUtil.createAnimationFromAtlas(atlas, 0.15f, "frame", 1, type.lastIdleFrame());
        anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        expload = AnimationUtil.createAnimationFromAtlas(atlas, 0.075f, "frame", type.lastIdleFrame(), lastFrame + 1);

        // A random start within two idle durations covers a full ping-pong cycle, so gems spawned
        // together do not pulse in step.
        stateTime = MathUtils.random(0f, anim.getAnimationDuration() * 2f);

        initSprite(type.glowColor());
    }

    @Override
    protected void updateDestroyed(float delta) {
        super.updateDestroyed(delta);
        // The flare advances only in the destroyed state, because destroy() is the only place that
        // starts it.
        flare.update(delta);
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
        flare.draw(batch);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The position is set before start() so the burst appears where the gem was destroyed.
        flare.setPosition(getPosition().x, getPosition().y);
        flare.start();
    }

    public GemType getType() {
        return type;
    }

    @Override
    public String type() {
        return type.gemName();
    }

    @Override
    public float getRadius() {
        return type.radius();
    }

    @Override
    public TextureRegion getFlyingImage() {
        return assetHelper.getTextureRegion("gamePack.atlas", type.indicator());
    }

    @Override
    public void dispose() {
        super.dispose();
        flare.dispose();
    }
}
