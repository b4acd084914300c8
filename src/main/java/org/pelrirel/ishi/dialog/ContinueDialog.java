/*
 * Medium dialog that offers to continue for coins, with a price that grows 1.5 times for each
 * continue count. Confirming takes the gold when there is enough; otherwise the result changes to
 * SHOW_BUY, leaving the gold untouched. Clicking the coin holder hides the dialog and reports
 * SHOP, and a null result from Escape or Back becomes CLOSE before it reaches the listener.
 */
package org.pelrirel.ishi.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CustomButton;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.CoinsHolder;

public class ContinueDialog extends AbstractDialog {

	public static final String OK = "continue_ok";
	public static final String CLOSE = "continue_close";
	public static final String SHOW_BUY = "show_shop_dialog";
	public static final String SHOP = "continue_shop";

	private static final int FIRST_PRICE = 100;
	private static final float COEFICIENT = 1.5f;

	private int price;

	public ContinueDialog(DialogCloseListener closeListener, int count) {
		super(closeListener, DialogType.MEDIUM);
		setCustomTitle("Continue?");

		getContentTable().row().height(75);
		// count must be at least 1, since the recursion ends only at 1; counts 1, 2 and 3 give
		// 100, 150 and 225, and each step is truncated to an int.
		price = getPrice(FIRST_PRICE, count);
		// coins holder, opens the shop when clicked
		CoinsHolder coins = new CoinsHolder();
		coins.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				// SHOP is neither OK nor null, so the override passes it on unchanged.
				result(SHOP);
			}
		});
		getContentTable().add(coins);
		getContentTable().row();
		text("Keep playing for:");
		getContentTable().row();

		Group priceHolder = new Group();
		priceHolder.setSize(150, 65);
		Image holder = new Image(assetHelper.getNinePatch("gamePack.atlas",
				"lbl_holder"));
		holder.setSize(priceHolder.getWidth(), priceHolder.getHeight());
		priceHolder.addActor(holder);
		Image indicator = new Image(assetHelper.getTextureRegion(
				"gamePack.atlas", "coin_indicator"));
		indicator.setOrigin(Align.center);
		indicator.setScale(0.8f);
		indicator.setPosition(5, priceHolder.getHeight() / 2, Align.left);
		priceHolder.addActor(indicator);
		Label pricelbl = new Label(String.valueOf(price), assetHelper.getSkin());
		pricelbl.setPosition(100, priceHolder.getHeight() / 2, Align.center);
		priceHolder.addActor(pricelbl);
		getContentTable().add(priceHolder);

		CustomButton ok = new CustomButton("okBtn");
		CustomButton close = new CustomButton("xBtn");
		add(ok, close);
		// These defaults are set before button() is called, so the new cells get the 25 px side
		// padding.
		getButtonTable().defaults().padLeft(25);
		getButtonTable().defaults().padRight(25);
		button(ok, OK);
		button(close, CLOSE);
	}

	@Override
	protected void result(Object object) {
		if (object != null) {
			if (object.equals(OK)) {
				int coins = PreferencesUtil.getInteger("gold");
				// Equal gold is enough: with a price of 150 and 150 gold, the gold drops to 0 and
				// OK is reported.
				if (price <= coins) {
					coins -= price;
					PreferencesUtil.putInteger("gold", coins);
				} else {
					object = SHOW_BUY;
				}
			}
		} else {
			object = CLOSE;
		}
		super.result(object);
	}

	private int getPrice(int price, int count) {
		return (count == 1) ? price : getPrice((int) (price * COEFICIENT),
				count - 1);
	}
}
