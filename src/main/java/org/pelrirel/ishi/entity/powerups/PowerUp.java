/*
 * Creates a collectible power-up as a circular physics body with gravity turned off, shifting its
 * start and end points by a fixed offset, and styles it from the PowerUpType found by its name.
 * The type lookup must come before the animation, particle and sprite setup, because each of those
 * reads the type's speed, play mode or colors. When destroyed, the sprite takes the type's taken
 * color and grows.
 */
package org.pelrirel.ishi.entity.powerups;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.DynamicBody;

public class PowerUp extends DynamicBody {

    public static final String TAG = "power-up";

    private static final float OFFSET = 0.19999999f;

    private PowerUpType type;

    public PowerUp(World world, String powerUpName, float x, float y, float endX, float endY, Vector2 velocity) {
        super(world, null, x + OFFSET, y + OFFSET, endX + OFFSET, endY + OFFSET, velocity);
        createCircleBody(TAG, x + OFFSET, y + OFFSET, true, getRadius());
        // A gravity scale of 0 keeps world gravity from pulling on the body.
        body.setGravityScale(0);

        type = PowerUpType.getType(powerUpName);

        BodyData data = new BodyData(powerUpName, null);
        body.setUserData(data);
        loadAnimations(powerUpName);
        loadExlploadParticles("particles/default_expload.p", type.takenColor());
        start();
    }

    private void loadAnimations(String name) {
        String animName = String.format("anim/%sAnim.txt", name);
        loadAnim(animName, type.speed(), type.playMode());
        loadExplosion("anim/whiteExpload.txt", .075f);
        initSprite(type.glowColor());
    }

    @Override
    public void destroy() {
        super.destroy();
        sprite.setColor(type.takenColor());
        // Sprite.scale adds to the current scale, so a scale of 1 becomes 1.5.
        sprite.scale(0.5f);
    }

    @Override
    public TextureRegion getFlyingImage() {
        return assetHelper.getTextureRegion("gamePack.atlas", String.format("%s_indicator", type.powerUpName()));
    }

    private float getRadius() {
        return 0.15f;
    }

}
