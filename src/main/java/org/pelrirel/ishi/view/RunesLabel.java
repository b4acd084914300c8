/*
 * A label that counts down to the next life with a TemporalAction lasting LIVE_REP_DURATION
 * seconds, or shows FULL at five or more lives. Each finished countdown adds a life in
 * preferences, starts another if still under five and notifies the listener.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.TimeUtils;

import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.ConstantsUtil;
import org.pelrirel.ishi.util.CustomLocale;
import org.pelrirel.ishi.util.PreferencesUtil;

public class RunesLabel extends Label {
	private static final float TIMER_OFFSET = .3f;
	private String format;
	private CounterListener listener;

	public RunesLabel(CounterListener listener) {
		super("", AssetHelper.getInstance().getSkin());
		this.listener = listener;
		// Text is formatted only when the action runs, so setting format after update is still in
		// time.
		update();
		setFormat("%d:%02d");
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void update() {
		getActions().clear();
		int currentLives = PreferencesUtil.getInteger("current_lives", 0);
		if (currentLives >= 5) {
			setText("FULL");
		} else {
			addAction(new RuneCountdown());
		}
	}

	public void pause() {
		getActions().clear();
	}

	private class RuneCountdown extends TemporalAction {

		public RuneCountdown() {
			setDuration(ConstantsUtil.LIVE_REP_DURATION);
		}

		@Override
		protected void begin() {
			if (!(actor instanceof Label)) {
				throw new RuntimeException("This action is must be used only for labels!!!");
			}

			long readyAt = PreferencesUtil.getLong("ready_at");
			long readyIn = readyAt - TimeUtils.millis();
			// Milliseconds left until the stored ready_at; a gap over ten minutes keeps only its
			// remainder, so 750000 ms becomes 150000 ms.
			if (readyIn > 600000L) {
				readyIn %= 600000L;
			}
			float secToReady = readyIn * 1f / 1000f;
			float timeGone = ConstantsUtil.LIVE_REP_DURATION - secToReady - TIMER_OFFSET;

			if (timeGone < 0) {
				timeGone = 0;
			}
			// Skips the action ahead so the time it has left matches, less the .3 second offset;
			// with 90 s to go it starts at LIVE_REP_DURATION minus 90.3, and a negative start
			// becomes 0.
			setTime(timeGone);
		}

		@Override
		protected void update(float percent) {
			int timeLeft = (int) (ConstantsUtil.LIVE_REP_DURATION * (1 - percent));
			// 125 seconds left gives min 2 and sec 5, shown as 2:05 with the default format.
			int min = timeLeft / 60;
			int sec = timeLeft - min * 60;
			setText(CustomLocale.defaultFormat(format, min, sec));
		}

		@Override
		protected void end() {
			int currentLives = PreferencesUtil.getInteger("current_lives", 0);
			++currentLives;
			PreferencesUtil.putInteger("current_lives", currentLives);
			if (currentLives < 5) {
				actor.addAction(new RuneCountdown());
			} else {
                setText("FULL");
            }
            listener.onCounterFinished();
        }
    }

    public interface CounterListener {
        void onCounterFinished();
    }
}
