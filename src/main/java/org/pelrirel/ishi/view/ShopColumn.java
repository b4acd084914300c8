/*
 * Builds one 240 by 370 shop card from a ShopItem: a nine-patch background, the item's icon, its
 * quantity, an optional bonus line, a price button and an optional ribbon. All layout happens once
 * in the constructor and is placed relative to the group's own size. The only behaviour is the buy
 * button, which passes the item's SKU to the running game's purchase method.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.IshiGame;
import org.pelrirel.ishi.entity.ShopItem;
import org.pelrirel.ishi.util.AssetHelper;

public class ShopColumn extends Group {

    private static final int WIDTH = 240;
    private static final int HEIGHT = 370;
    private AssetHelper assetHelper = AssetHelper.getInstance();
    private TextButton buy;
    private double price;

    public ShopColumn(final ShopItem item) {

        setSize(WIDTH, HEIGHT);

        // бекграунд на группата
        Image bg = new Image(assetHelper.getNinePatch("gamePack.atlas",
                "shop_holder"));
        bg.setSize(WIDTH, HEIGHT);
        addActor(bg);

        // иконка
        final Image icon = new Image(assetHelper.getTextureRegion(
                "gamePack.atlas", item.icon()));
        icon.setOrigin(Align.center);
        // Anchoring by Align.top puts the icon's top edge 30 units below the card's top, centred
        // horizontally.
        icon.setPosition(getWidth() / 2f, getHeight() - 30, Align.top);
        addActor(icon);

        // количество
        final Skin skin = assetHelper.getSkin();
        Label title = new Label(String.valueOf(item.quantity()), skin, "tondu42",
                Color.ORANGE);
        // The quantity label's top is set to the icon's bottom y, so it sits directly under the
        // icon.
        title.setPosition(getWidth() / 2f, icon.getY(), Align.top);
        addActor(title);

        // 'бонус'
        if (item.bonus() != 0) {
            // Only a non-zero bonus gets a line, so a bonus of 50 shows "+50". Its top sits 11
            // units above the bottom edge of the quantity label, so the two overlap slightly.
            Label description = new Label(String.format("+%d", item.bonus()),
                    skin);
            description.setPosition(getWidth() / 2f, title.getY() + 11,
                    Align.top);
            addActor(description);
        }

        // цена
        price = item.price();
        // price is a double, so "%s" prints Java's default form: 1.99 gives "$1.99" and 2 gives
        // "$2.0".
        buy = new TextButton(String.format("$%s", price), skin, "storeBtn");
        buy.setPosition(getWidth() / 2f, 15, Align.bottom);
        buy.padBottom(10);
        buy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The running application listener is cast to IshiGame, and the purchase itself is
                // handed to it unchanged.
                IshiGame game = (IshiGame) Gdx.app.getApplicationListener();
                game.purchase(item.sku());
            }
        });
        addActor(buy);

        // Ribon
        if (item.ribbon() != null) {
            Image ribon = new Image(assetHelper.getTextureRegion(
                    "gamePack.atlas", item.ribbon()));
            // getHeight() + 13 puts the ribbon's top 13 units above the card, so it overhangs the
            // top edge.
            ribon.setPosition(getWidth() / 2f, getHeight() + 13, Align.top);

            addActor(ribon);
        }
    }
}
