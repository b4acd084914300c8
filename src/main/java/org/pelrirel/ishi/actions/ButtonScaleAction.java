package org.pelrirel.ishi.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonScaleAction extends TemporalAction {
	private float startScale;
	private float endScale;

	/**
	 * the constructor
	 * 
	 * @param scaleTo
	 *            - the value to scale to
	 * @param duration
	 *            - the time of the action
	 */
	public ButtonScaleAction(float scaleTo, float duration) {
		this(scaleTo, duration, null);
	}

	/**
	 * the constructor
	 * 
	 * @param scaleTo
	 *            - the value to scale to
	 * @param duration
	 *            - the time of the action
	 * @param interpolation
	 *            - the interpolation of the action
	 */
	public ButtonScaleAction(float scaleTo, float duration,
			Interpolation interpolation) {
		endScale = scaleTo;
		setDuration(duration);
		if (interpolation != null)
			setInterpolation(interpolation);
	}

	@Override
	protected void begin() {
		if (!(actor instanceof Button))
			throw new RuntimeException(actor.toString() + " is not button!!!");
		startScale = actor.getWidth() / ((Button) actor).getPrefWidth();
	}

	@Override
	protected void update(float percent) {
		float scale = startScale + (endScale - startScale) * percent;
		Button button = (Button) actor;
		float width = button.getPrefWidth()*scale;
		float height = button.getPrefHeight()*scale;
		button.setSize(width, height);
	}
}
