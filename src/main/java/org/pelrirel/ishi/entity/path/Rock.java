/*
 * Pooled sprite for one block of a drawn path. After init it counts down a delay that grows with
 * its index, then plays a sinking animation while sliding down. When sinking ends it tells the
 * listener once to drop the path's first vertex. When its dust particles finish, it asks the
 * listener to return it to the pool.
 */
package org.pelrirel.ishi.entity.path;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelrirel.ishi.util.AnimationUtil;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.CustomLocale;

public class Rock extends Sprite implements Pool.Poolable, Disposable {

    public interface RockListener {

        public void freeRock(Rock rock);

        public void removeFirstPoint();
    }

    private static final float START_TIME = 0.7f;
    private static final float DELAY_TIME = 0.03f;
    private static final int FIRST_IDLE = 11;
    private static final int LAST_IDLE = 17;
    private static final float FRAME_DURATION = 0.1f;
    private static final float SINK_DIST = 17;
    private Animation<TextureRegion> anim;
    private float stateTime;
    private float counter;
    private boolean isAnimRunning;
    private ParticleEffect particles;
    private RockListener listener;
    private boolean hasPhysicBody;
    private float y;
    /**
     * Static, so each constructed Rock overwrites it with the value computed from the same atlas
     * and frame settings.
     */
    private static float animDuration;
    private final TextureAtlas atlas;
    private TextureRegion currFrame;

    public Rock(RockListener listener) {
        this.listener = listener;
        particles = new ParticleEffect();
        particles.load(Gdx.files.internal("particles/path_dust.p"), AssetHelper.getInstance()
                .getParticlesPack());
        atlas = AssetHelper.getInstance().getTextureAtlas("anim/pathAnim.txt");
        // The frame bounds evaluate to 2 and 7 (11 - 9 and 17 - 10), separate from the cube11 to
        // cube17 idle regions chosen in init.
        anim = AnimationUtil.createAnimationFromAtlas(atlas, FRAME_DURATION, "cube", FIRST_IDLE - 9,
                LAST_IDLE - 10);
        anim.setPlayMode(Animation.PlayMode.NORMAL);

        animDuration = anim.getAnimationDuration();
        TextureRegion region = anim.getKeyFrame(0);
        setOriginCenter();
        setSize(region.getRegionWidth(), region.getRegionHeight());
        // Origin is stored in absolute units, so it is re-centred after setSize; the earlier call
        // used the old size.
        setOriginCenter();
        setScale(0.5f);
    }

    public void init(Vector2 pos, int number) {
        // physics units to pixels
        Vector2 position = pos.cpy().scl(ConstantsUtil.METER_TO_PIXELS);
        // Base y is kept so render can compute the sink offset from it rather than from the moving
        // sprite y.
        y = position.y - getHeight() * 0.65f;
        setPosition(position.x - getWidth() / 2f, y);
        // Delay grows by 0.03 s per index: rock number 10 waits 0.7 + 0.3 = 1.0 s before sinking.
        counter = START_TIME + number * DELAY_TIME;
        hasPhysicBody = true;
        setRegion(atlas.findRegion(CustomLocale.defaultFormat("cube%d",
                MathUtils.random(FIRST_IDLE, LAST_IDLE))));
        particles.setPosition(position.x, position.y);
        particles.reset();
    }

    @Override
    public void reset() {
        // counter and hasPhysicBody are not cleared here because init sets them again before
        // reuse.
        setX(0);
        setY(0);
        this.y = 0;
        stateTime = 0;
        isAnimRunning = false;
    }

    public void render(Batch batch, float delta) {
        counter -= delta;

        // Three phases: waiting (static sprite), sinking (animated and sliding down) and sunk
        // (only particles left).
        if (!isAnimRunning) {
            if (counter <= 0) {
                isAnimRunning = true;
                particles.reset();
            } else {
                super.draw(batch);
            }
        } else {
            if (anim.isAnimationFinished(stateTime)) {
                // The flag ensures each rock reports removeFirstPoint only once, even though
                // finished rocks keep rendering until their particles complete.
                if (hasPhysicBody) {
                    listener.removeFirstPoint();
                    hasPhysicBody = false;
                }
            } else {
                stateTime += delta;
                currFrame = anim.getKeyFrame(stateTime);
                setRegion(currFrame);
                // Offset is proportional to progress: at half the animation duration the sprite
                // sits 8.5 pixels below its base, and 17 at the end.
                setY(y - stateTime / animDuration * SINK_DIST);
                super.draw(batch);
            }

            particles.draw(batch, delta);
            if (particles.isComplete()) {
                // freeRock removes this rock from the path's list during rendering; the path
                // iterates over a snapshot to allow this.
                listener.freeRock(this);
            }
        }
    }

    public void startFalling() {
        // Halves the remaining wait, so 0.9 s left becomes 0.45 s and the ordering between rocks
        // is kept.
        counter /= 2;
    }

    @Override
    public void dispose() {
        particles.dispose();
    }
}
