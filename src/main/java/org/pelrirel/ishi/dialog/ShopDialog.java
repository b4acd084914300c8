/*
 * Coin shop that shows the player's coins above a horizontally scrollable row holding one
 * ShopColumn for each ShopItem constant; updateUI refreshes the coin display.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.pelrirel.ishi.entity.ShopItem;
import org.pelrirel.ishi.view.CoinsHolder;
import org.pelrirel.ishi.view.ShopColumn;

public class ShopDialog extends AbstractDialog {
	private CoinsHolder	coins;

	public ShopDialog(DialogCloseListener closeListener) {
		super(closeListener);
		setCustomTitle("Get Coins!", Color.GREEN);
		getContentTable().defaults().pad(5);
		getContentTable().row();
		coins = new CoinsHolder();
		getContentTable().add(coins);
		getContentTable().row();
		Table table = new Table();
		ShopItem[] values = ShopItem.values();
		// Columns follow the enum's declaration order, each with 5 padding on both sides, inside a
		// 900 by 370 scroll pane.
		for (int i = 0; i < values.length; i++) {
			table.add(new ShopColumn(values[i])).padLeft(5).padRight(5);
		}
		ScrollPane scroll = new ScrollPane(table);
		getContentTable().add(scroll).width(900).height(370);
		addXButton();
	}

	/**
	 * Only the coin holder is refreshed; the shop columns are built once, in the constructor.
	 */
	public void updateUI() {
		coins.update();
	}
}
