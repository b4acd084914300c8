/*
 * Info dialog for one booster type, showing its title, an image and either its description or the
 * level that unlocks it. When the booster is unlocked, a coin price button is added, and clicking
 * it sends the BoosterType as the result to the close listener. Lock state is worked out from
 * which levels have stored stars.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.util.PreferencesUtil;

public class BoosterDialog extends AbstractDialog {
	
	private BoosterType type;

	public BoosterDialog(DialogCloseListener closeListener, BoosterType type) {
		super(closeListener);
		this.type = type;
		setCustomTitle(type.title());

		getContentTable().row().pad(10);

		// Uses the part of the image name before the first underscore.
		String imgName = type.imgName().split("_")[0];
		Image img = new Image(assetHelper.getTextureRegion("gamePack.atlas",
				imgName));
		getContentTable().add(img).pad(30);
		getContentTable().row();
		String text;
		if (isLocked())
			text = String.format("Unlocks at %d level.", type.introLevel());
		else
			text = type.description();
		Label lbl = new Label(text, assetHelper.getSkin());
		lbl.setAlignment(Align.center);
		text(lbl);

		if (!isLocked()) {
			// It is registered with button(), so a click produces result(type); the extra listener
			// only plays the click sound, because a TextButton has no built-in sound.
			TextButton buy = new TextButton(String.valueOf(type.price()),
					assetHelper.getSkin(), "coinBtn");
			buy.getLabel().setAlignment(Align.right);
			buy.padRight(23);
			buy.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					soundManager.buttonClick(CustomButton.NORMAL_SOUND);
				}
			});
			button(buy, type);
		}
		addXButton();
	}

	private boolean isLocked() {
		int lastOpenedLevel = getLastOpenedlevel();
		// If levels 1 to 3 have stars and level 4 has none, the last opened level is 4, so a
		// booster with introLevel 5 is locked.
		return (lastOpenedLevel < type.introLevel());
	}

	// first level without stars, or the last level when all earlier ones have stars
	private int getLastOpenedlevel() {
		// The loop stops before the last level, so the last level is returned even if it has no
		// stars.
		for (int i = 1; i < MapLevels.lastLevel(); i++) {
			int lvlStars = PreferencesUtil.getInteger(
					String.format("level%d_stars", i), 0);
			if (lvlStars == 0)
				return i;
		}
		return MapLevels.lastLevel();
	}

}
