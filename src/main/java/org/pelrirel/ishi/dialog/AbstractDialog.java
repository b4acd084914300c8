/*
 * Base class for game dialogs. It sizes the background from a DialogType, gathers shared helpers,
 * and offers a coloured title banner and a corner close button. Show and hide are animated, and
 * every result is forwarded to a DialogCloseListener along with the dialog's class. Escape and
 * Back close the dialog with a null result, and takeLive records a lost life and its refill time
 * in preferences.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import org.pelrirel.ishi.IshiGame;
import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public abstract class AbstractDialog extends Dialog {

	public static final String REPLAY = "replay";
	public static final String MENU = "menu";

	protected static final float SHOW_DURATION = 0.3f;
	private static final int BUTTON_PADDING = 10;
	protected DialogCloseListener closeListener;
	protected IshiGame game;
	protected AssetHelper assetHelper;
	protected SoundManager soundManager;

	public AbstractDialog(DialogCloseListener closeListener) {
		super("", AssetHelper.getInstance().getSkin());
		// Only this constructor disables dragging; the typed one leaves the Dialog default.
		setMovable(false);
		init(closeListener, DialogType.BIG);
	}

	public AbstractDialog(DialogCloseListener closeListener, DialogType type) {
		super("", AssetHelper.getInstance().getSkin());
		init(closeListener, type);
	}

	private void init(DialogCloseListener closeListener, DialogType type) {
		getBackground().setMinWidth(type.width());
		getBackground().setMinHeight(type.height());
		getContentTable().top();
		this.closeListener = closeListener;
		assetHelper = AssetHelper.getInstance();
		// The running application listener must be an IshiGame, or this cast fails.
		game = (IshiGame) Gdx.app.getApplicationListener();
		soundManager = SoundManager.getInstance();
		pad(15);
		getButtonTable().defaults().pad(BUTTON_PADDING);
		// Mapping a key to null makes Dialog call result(null) and then hide, which subclasses
		// treat as a close.
		key(Keys.ESCAPE, null);
		key(Keys.BACK, null);
	}

	protected int getMaxLives() {
		return 5;
	}

	protected void setCustomTitle(String title, Color color) {
		Label titleLbl = new Label(title, assetHelper.getSkin(), "defaultBig");
		// The banner is the title's text width plus 20 px on each side, and a fixed 70 px high,
		// with the label centred at its top.
		GlyphLayout bounds = new GlyphLayout(titleLbl.getStyle().font, title);
		float w = bounds.width + 40;
		float h = 70;
		Group titleHolder = new Group();
		titleHolder.setSize(w, h);
		Image titleImg = new Image(assetHelper.getNinePatch("gamePack.atlas",
				"dialog_title_holder"));
		titleImg.setSize(w, h);
		titleImg.setColor(color);
		titleHolder.addActor(titleImg);
		titleLbl.setPosition(w / 2, h, Align.top);
		titleHolder.addActor(titleLbl);
		getContentTable().add(titleHolder).height(h);
	}

	protected void setCustomTitle(String title) {
		setCustomTitle(title, Color.WHITE);
	}

	protected void addXButton() {
		CustomButton xBtn = new CustomButton("xSmallBtn");
		// The position is based on the preferred size at call time, so the content must be added
		// first for the button to land in the top-right corner inside the padding.
		xBtn.setPosition(getPrefWidth() - getPadRight(), getPrefHeight()
				- getPadTop(), Align.topRight);
		xBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close(null);
			}
		});
		addActor(xBtn);
		xBtn.toFront();
	}

	protected void takeLive() {
		int curLives = PreferencesUtil.getInteger("current_lives", 0);
		curLives--;
		long now = TimeUtils.millis();
		long readyAt = PreferencesUtil.getLong("ready_at", now);
		// Refill time stacks from the later of now and the stored time: with now = 1,000,000 and a
		// stored 1,300,000 it becomes 1,900,000, but a stored 900,000 gives 1,600,000.
		if (readyAt < now) {
			readyAt = now;
		}
		// each lost life takes ten more minutes to come back
		readyAt += 600000L;
		PreferencesUtil.putLong("ready_at", readyAt);
		PreferencesUtil.putInteger("current_lives", curLives);
	}

	@Override
	protected void result(Object object) {
		// Dialog calls this when a button() or key() registration fires, and it hides the dialog
		// afterwards.
		if (closeListener != null)
			closeListener.onDialogClose(getClass(), object);
	}

	@Override
	public Dialog show(Stage stage) {
		// The dialog starts transparent and at zero scale, then fades and grows to full size
		// together; the centre origin makes it grow from the middle.
		getColor().a = 0;
		setScale(0.0f);
		show(stage, Actions.parallel(Actions.fadeIn(SHOW_DURATION,
				Interpolation.fade), Actions.scaleTo(1.0f, 1.0f, SHOW_DURATION)
				, Actions.visible(true)));
		// Centred and rounded to whole pixels; for example, an 800 px stage and a 500 px dialog
		// give x = 150.
		setPosition(Math.round((stage.getWidth() - getWidth()) / 2),
				Math.round((stage.getHeight() - getHeight()) / 2));
		setOrigin(Align.center);
		soundManager.showDialog();
		return this;
	}

	@Override
	public void hide() {
		// Shrinks to zero over SHOW_DURATION, ignoring touches, then hides and removes itself from
		// the stage.
		hide(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, SHOW_DURATION),
				Actions.removeListener(ignoreTouchDown, true),
				Actions.visible(false), Actions.removeActor()));
	}

	/**
	 * Used by the corner X button, which has no button() registration, so it notifies and hides by
	 * itself.
	 */
	protected void close(Object obj) {
		if (closeListener != null)
			closeListener.onDialogClose(getClass(), obj);
		hide();
	}

	/**
	 * The dialog class is passed so that one listener can tell apart which dialog closed.
	 */
	public static interface DialogCloseListener {
		public void onDialogClose(Class<? extends AbstractDialog> clazz,
				Object obj);
	}
}
