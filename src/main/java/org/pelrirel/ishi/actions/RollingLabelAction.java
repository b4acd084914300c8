package org.pelrirel.ishi.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.entity.SoundManager;

public class RollingLabelAction extends Action {
	private static final int STEP = 400;
	private int target;
	private int currentResult;
	private ActionEndListener actionListener;
	private int actionNum;
	private SoundManager soundManager;

	/**
	 * the constructor
	 * 
	 * @param target
	 *            - the target of the action
	 * @param actionNum
	 *            - the number of the action
	 * @param actionListener
	 *            - a listener that waits for the end of an action
	 */
	public RollingLabelAction(int target, int actionNum,
			ActionEndListener actionListener) {
		this(target, 0, actionNum, actionListener);
	}

	/**
	 * the constructor
	 * 
	 * @param target
	 *            - the target of the action
	 * @param currentResult
	 *            - the current position in the result
	 * @param actionNum
	 *            - the number of the action
	 * @param actionListener
	 *            - a listener that waits for the end of an action
	 */
	public RollingLabelAction(int target, int currentResult, int actionNum,
			ActionEndListener actionListener) {
		this.target = target;
		this.actionListener = actionListener;
		this.actionNum = actionNum;
		this.currentResult = currentResult;

		soundManager = SoundManager.getInstance();
		soundManager.startRolloingLable();

	}

	@Override
	public boolean act(float delta) {
		if (currentResult < target) {
			currentResult += STEP;
			if (currentResult >= target) {
				currentResult = target;
				onEnd();
			} else {
				updateText();
				return false;
			}
		} else
			onEnd();
		return true;
	}

	/**
	 * do the needed actions at the endof that action
	 */
	private void onEnd() {
		updateText();
		actionListener.onActionEnd(actionNum);
		soundManager.stopRolloingLable();
	}

	/**
	 * update the value of the label
	 */
	private void updateText() {
		Label label = (Label) actor;
		label.setText(String.valueOf(currentResult));
		label.setAlignment(Align.center);
	}
}
