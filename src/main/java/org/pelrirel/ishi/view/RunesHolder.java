/*
 * Shows the current lives from preferences next to a RunesLabel countdown to the next one. Tapping
 * pauses the countdown and asks the screen for its lives dialog; update refreshes both, and the
 * label calls onCounterFinished after it adds a life.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.screens.AbstractMenu;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public class RunesHolder extends Group implements RunesLabel.CounterListener {

	private RunesLabel counter;
	private Label lives;

	public RunesHolder(final AbstractMenu screen) {
		super();
		setTouchable(Touchable.enabled);
		init();
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Paused first so the countdown stops while the dialog is open; a later update
				// starts it again.
				pause();
				screen.showLivesDialog();
			}
		});
	}

	private void init() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		Image background = new Image(assetHelper.getTextureRegion("gamePack.atlas", "runes_holder"));
		setSize(background.getWidth(), background.getHeight());
		addActor(background);

		int currentLives = PreferencesUtil.getInteger("current_lives", 0);

		lives = new Label(String.valueOf(currentLives), assetHelper.getSkin());
		lives.setPosition(38f, getHeight() * .65f, Align.center);
		addActor(lives);

        counter = new RunesLabel(this);
		counter.setPosition(getWidth() * .40f, getHeight() * .6f, Align.center);
		addActor(counter);
	}

	public void pause() {
		counter.pause();
	}

	public void update() {
		int currentLives = PreferencesUtil.getInteger("current_lives", 0);
		lives.setText(String.valueOf(currentLives));
		lives.setAlignment(Align.center);
		// Starts a fresh countdown, which works out the remaining time again from the stored
		// ready_at value.
		counter.update();
	}

	@Override
	public void onCounterFinished() {
        // Only the lives text needs refreshing here; by now the label has started its next
        // countdown or shown FULL.
        int currentLives = PreferencesUtil.getInteger("current_lives", 0);
        lives.setText(String.valueOf(currentLives));
        lives.setAlignment(Align.center);
    }
}
