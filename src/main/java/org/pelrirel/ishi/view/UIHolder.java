/*
 * Displays a counter made of an image named "<name>_indicator" beside a number label, and takes no
 * touch input. A value can be accumulated without redrawing and shown later through updateLabel,
 * or set and shown at once. getIndicatorPos gives the image's position in stage coordinates.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.util.AssetHelper;

public class UIHolder extends Group {

    private static final int WIDTH = 110;
    private static final int HEIGHT = 50;
    private final Image indicator;
    private final Label label;
    private int value;

    public UIHolder(String name) {
        setSize(WIDTH, HEIGHT);
        setTouchable(Touchable.disabled);
        final AssetHelper assetHelper = AssetHelper.getInstance();
        indicator = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                String.format("%s_indicator", name)));
        addActor(indicator);
        // value is still 0 at this point, so the label starts as "0".
        label = new Label(String.valueOf(value), assetHelper.getSkin());
        // The label's centre is 29 units right of the indicator's right edge and 30 units up.
        label.setPosition(indicator.getRight() + 29, 30, Align.center);
        addActor(label);
    }

    public Vector2 getIndicatorPos() {
        // Uses the indicator's bottom-left corner and returns a new vector on each call.
        Vector2 pos = new Vector2(indicator.getX(), indicator.getY());
        return localToStageCoordinates(pos);
    }

    /**
     * Adds rather than replaces. Adding 5 and then 3 with update false leaves the old number
     * showing until updateLabel or setValue displays the sum.
     */
    public void updateValue(int value, boolean update) {
        this.value += value;
        if (update) {
            updateLabel();
        }
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
        updateLabel();
    }

    public void updateLabel() {
        label.setText(String.valueOf(value));
        label.setAlignment(Align.center);
    }
}
