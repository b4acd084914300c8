package org.pelrirel.ishi.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor from where it is to (x, y) along an upward arc whose height is a quarter of
 * the distance covered.
 */
public class ParabulaAction extends TemporalAction {

	private float startX, startY, endX, endY, height;

	public ParabulaAction(float x, float y, float duration) {
		super(duration);
		endX = x;
		endY = y;
	}

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
		height = (float) Math.hypot(endX - startX, endY - startY) / 4;
	}

	@Override
	protected void update(float percent) {
		target.setPosition(startX + (endX - startX) * percent,
				startY + (endY - startY) * percent + 4 * height * percent * (1 - percent));
	}
}
