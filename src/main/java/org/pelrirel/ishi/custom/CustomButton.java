/*
 * Skin-styled button that plays a click sound and shrinks to 95% when pressed, then scales back to
 * full size when released. With the size constructor, the background's minimum size is set to 105
 * or 97.
 */
package org.pelrirel.ishi.custom;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.pelrirel.ishi.actions.ButtonScaleAction;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AssetHelper;

public class CustomButton extends Button {

	private static final float BIG_SIZE = 105;
	private static final float DEFAULT_SIZE = 97;

	/**
	 * These are sound ids passed to SoundManager.buttonClick; btnSound stays 0 (NORMAL_SOUND)
	 * until setSound is called.
	 */
	public static final int NORMAL_SOUND = 0;
	public static final int BUY_SOUND = 1;
	private SoundManager soundManager;
	private int btnSound;

	public CustomButton(String styleName) {
		super(AssetHelper.getInstance().getSkin(), styleName);
		init();
	}

	public CustomButton(String styleName, boolean big) {
		super(AssetHelper.getInstance().getSkin(), styleName);
		init();
		if (big) {
			getBackground().setMinWidth(BIG_SIZE);
			getBackground().setMinHeight(BIG_SIZE);
		} else {
			getBackground().setMinWidth(DEFAULT_SIZE);
			getBackground().setMinHeight(DEFAULT_SIZE);
		}
	}

	private void init() {
		soundManager = SoundManager.getInstance();
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The sound plays on touch down, so it plays even if the press is released outside
				// the button.
				soundManager.buttonClick(btnSound);
				addAction(new ButtonScaleAction(0.95f, 0.15f, Interpolation.sineIn));
				// The superclass result is returned so that ClickListener still tracks the press
				// and fires clicked.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				addAction(new ButtonScaleAction(1f, 0.2f, Interpolation.sineOut));
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public void setSound(int sound) {
		this.btnSound = sound;
	}

}
