/*
 * Draws one booster slot from atlas images and reads its stock from preferences. The constructor
 * lays out the background, booster image, overlay, info button and, for an unlocked slot, a count
 * badge, then calls update, which the owner calls again whenever the stored count may change.
 * Selection lives in a field plus the background drawable: the image's click listener flips both,
 * and update resets both when stock runs out.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

/**
 * Slot for one booster type. It is locked until the first level without stars reaches the type's
 * introLevel. While its stored count is above zero, tapping the image toggles selection; an update
 * that finds none left clears it.
 */
public class BoosterHolder extends Group {
	private BoosterType type;
	private int available;
	private boolean isSelected;

	private AssetHelper assetHelper;

	private Image bg;
	private Image image;
	private Image overlay;
	private Label countLable;
	private CustomButton info;
	/**
	 * Kept as one shared instance so update can detach exactly this listener; each tap swaps the
	 * background between the plain and selected regions together with the flag.
	 */
	private ClickListener selectListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (isSelected()) {
				isSelected = false;
				bg.setDrawable(new TextureRegionDrawable(assetHelper.getTextureRegion("gamePack.atlas", "booster_holder")));
			} else {
				isSelected = true;
				bg.setDrawable(new TextureRegionDrawable(assetHelper.getTextureRegion("gamePack.atlas", "selected")));
			}
		}
	};

	public BoosterHolder(BoosterType type) {
		// Only children receive hits, so taps land on the image or the info button, not on the
		// group's empty area.
		setTouchable(Touchable.childrenOnly);
		this.type = type;
		isSelected = false;
		assetHelper = AssetHelper.getInstance();
		init();
	}

	private void init() {
		bg = new Image(assetHelper.getTextureRegion("gamePack.atlas", "booster_holder"));
		// The group takes the background's size, and the later init steps position children
		// against it, so this must run first.
		setSize(bg.getWidth(), bg.getHeight());
		addActor(bg);

		initImage();
		initInfo();
		initCounter();
		update();
	}

	private void initImage() {
		image = new Image(assetHelper.getTextureRegion("gamePack.atlas", type.imgName()));
		image.setOrigin(Align.center);
		image.setScale(0.45f);
		image.setPosition(getWidth() / 2, getHeight() / 2 + 5f, Align.center);
		addActor(image);

		if (isLocked()) {
			overlay = new Image(assetHelper.getTextureRegion("gamePack.atlas", "locked"));
			overlay.setVisible(true);
		} else {
			overlay = new Image(assetHelper.getTextureRegion("gamePack.atlas", "selected"));
			overlay.setVisible(false);
		}

		// Disabled so taps pass through the overlay to the image beneath it.
		overlay.setTouchable(Touchable.disabled);
		overlay.setPosition(getWidth() * .5f, getHeight() * .5f, Align.center);
		addActor(overlay);
	}

	private void initInfo() {
		info = new CustomButton("infoBtn");
		info.setPosition(0, getHeight(), Align.topLeft);
		addActor(info);
	}

	private void initCounter() {
		// Badge and label exist only for an unlocked slot, so countLable stays null otherwise and
		// update guards on the same check.
		if (!isLocked()) {
			Skin skin = assetHelper.getSkin();
			Image badge = new Image(assetHelper.getTextureRegion("gamePack.atlas", "badge"));
			badge.setPosition(getWidth() * .5f, 13f, Align.center);
			addActor(badge);

			countLable = new Label(String.valueOf(available), skin);
			countLable.setPosition(getWidth() * .5f, badge.getY(Align.center) + 3f, Align.center);
			addActor(countLable);
		}
	}

	public void update() {
		if (!isLocked()) {
			String pref = String.format("booster_%s_count", type.name());
			available = PreferencesUtil.getInteger(pref, 0);
			countLable.setText(String.valueOf(available));
			countLable.setAlignment(Align.center);
			if (available > 0) {
				// Clearing first keeps the select listener the only one on the image, so repeated
				// updates never stack it; a listener handed to addListener while the count was
				// zero is dropped here.
				image.getListeners().clear();
				image.addListener(selectListener);
			} else if (image.removeListener(selectListener)) {
				// The last one is used up: the booster is no longer selected or selectable.
				isSelected = false;
				bg.setDrawable(new TextureRegionDrawable(assetHelper.getTextureRegion("gamePack.atlas", "booster_holder")));
			}
		}
	}

	private boolean isLocked() {
		int lastOpenedLevel = getLastOpenedlevel();
		return lastOpenedLevel < type.introLevel();
	}

	/**
	 * Returns the first level from 1 up to lastLevel()-1 with no stored stars, or lastLevel() if
	 * all of them have stars. Example: stars on levels 1 to 3 and none on 4 gives 4, so introLevel
	 * 5 stays locked and introLevel 4 is open.
	 */
	private int getLastOpenedlevel() {
		for (int i = 1; i < MapLevels.lastLevel(); ++i) {
			String pref = String.format("level%d_stars", i);
			int lvlStars = PreferencesUtil.getInteger(pref, 0);
			if (lvlStars == 0) {
				return i;
			}
		}
		return MapLevels.lastLevel();
	}

	@Override
	public boolean addListener(EventListener listener) {
		// With no stock the outside listener also goes on the image, so a tap on an empty slot
		// reaches the owner; the info button always gets it, and its result is returned.
		if (available == 0) {
			image.addListener(listener);
		}
		return info.addListener(listener);
	}

	public boolean isSelected() {
		// The lock is checked again on each call, so a leftover selected flag never counts while
		// the slot is locked.
		return !isLocked() && isSelected;
	}

	public BoosterType getType() {
		return type;
	}
}
