/*
 * Defines a circular enemy with a fixed radius of 0.2 whose spawn point is shifted and whose
 * sprite is drawn below its body.
 */
package org.pelrirel.ishi.entity.enemy;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class Bomber extends Enemy {

	public static final String TAG = "bomber";
	private static final float RADIUS = 0.2f;

	public Bomber(World world, String type, float x, float y, float endX,
			float endY, Vector2 velocity) {
		// Shifts the spawn point by 0.5 plus RADIUS on x and by 0.345 plus RADIUS on y, so x = 1
		// becomes 1.7.
		super(world, type, 0.5f + x + RADIUS, 0.345f + y + RADIUS, endX, endY, velocity);
	}

	@Override
	protected void updateSpritePosition() {
		super.updateSpritePosition();
		sprite.translateY(-13.0f);
	}
	
	@Override
	public float getRadius() {
		return RADIUS;
	}

	@Override
	public String type() {
		return TAG;
	}
}
