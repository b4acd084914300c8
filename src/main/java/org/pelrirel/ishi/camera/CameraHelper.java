package org.pelrirel.ishi.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.pelrirel.ishi.entity.AbstractBody;

/**
 * an orthographic camera that tracks its target
 *
 */
public class CameraHelper extends OrthographicCamera {

	private static final float CENTER_OFFSET_PERCENT = .3f;

	private static final float LERP_ALPHA = 0.035f;

	private AbstractBody target;

	private Vector2 newPosition;

	private boolean flip;

	private float counter;

	private Direction lastDirection;

	private Vector2 worldDimensions;

	/**
	 * the constructor
	 * 
	 * @param width
	 *            - the camera's width
	 * @param height
	 *            - the camera's height
	 */
	public CameraHelper(float width, float height) {
		super(width, height);
	}

	/**
	 * set the dimension of the world
	 * 
	 * @param dimensions
	 *            - dimensions of the world
	 */
	public void setWorldDimenisons(Vector2 dimensions) {
		worldDimensions = dimensions;
	}

	/**
	 * set the target
	 * 
	 * @param target
	 *            - the target
	 */
	public void setTarget(AbstractBody target) {
		this.target = target;
		lastDirection = Direction.RIGHT;
	}

	/**
	 * checks if a target is set
	 * 
	 * @return true if a target is set, false otherwise
	 */
	public boolean hasTarget() {
		return target != null;
	}

	/**
	 * update the position of the camera
	 * 
	 * @param deltaTime
	 *            - the delta time from the last update
	 */
	public void update(float deltaTime) {
		if (hasTarget()) {
			newPosition = target.getPosition();
			float currentX = newPosition.x;
			Vector2 velocity = target.getBody().getLinearVelocity();
			float newX = position.x;

			if (flip) {
				counter += deltaTime;
				if (counter > 0.35f) {
					flip = false;
					counter = 0f;
				}
			} else if (Math.abs(velocity.x) > .05f) {
				float width = target.getWidth();
				if (velocity.x > 0) {
					newX = currentX + CENTER_OFFSET_PERCENT * viewportWidth
							+ width;
					if (lastDirection != Direction.RIGHT) {
						lastDirection = Direction.RIGHT;
						flip = true;
					}
				} else {
					newX = currentX - CENTER_OFFSET_PERCENT * viewportWidth
							- width;
					if (lastDirection != Direction.LEFT) {
						lastDirection = Direction.LEFT;
						flip = true;
					}
				}
			}
			if (newX <= viewportWidth * .5f) {
				newX = viewportWidth * .5f;
			} else if (newX >= worldDimensions.x - viewportWidth * .5f) {
				newX = worldDimensions.x - viewportWidth * .5f;
			}

			float newY = newPosition.y;

			position.y = newY;
			if (newY <= viewportHeight * .5f) {
				position.y = viewportHeight * .5f;
			} else if (newY >= worldDimensions.y - viewportHeight * .5f) {
				position.y = worldDimensions.y - viewportHeight * .5f;
			}
			position.lerp(new Vector3(newX, position.y, 0), LERP_ALPHA);
			update();
		}
	}

	private enum Direction {
		LEFT, RIGHT;
	}
}
