/*
 * Shows the player's gold, read from the gold preference with 0 as default, over the coins holder
 * image; update reads the preference again, so the owner calls it after gold changes.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public class CoinsHolder extends Group {

	private Label coinsLbl;

	public CoinsHolder() {
		super();
		setTouchable(Touchable.enabled);
		init();
	}

	private void init() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		Image background = new Image(assetHelper.getTextureRegion("gamePack.atlas", "coins_holder"));
		setSize(background.getWidth(), background.getHeight());
		addActor(background);

		int coins = PreferencesUtil.getInteger("gold", 0);

		coinsLbl = new Label(String.valueOf(coins), assetHelper.getSkin());
		coinsLbl.setPosition(getWidth() * .53f, getHeight() * .6f, Align.center);
		addActor(coinsLbl);
	}

	public void update() {
		int coins = PreferencesUtil.getInteger("gold", 0);
		coinsLbl.setText(String.valueOf(coins));
		// The label keeps the size it was given at creation, so centring the text inside it keeps
		// the number over the same spot as its length changes.
		coinsLbl.setAlignment(Align.center);
	}

}
