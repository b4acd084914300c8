/*
 * Tracks one level goal, built from a JSON entry whose name is the target type and whose integer
 * value is the required count. It shows that type's image and a "collected/required" label. Each
 * update call counts one more item and refreshes the label. Callers read the remaining count, the
 * collected state and a cached stage position.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;

import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.CustomLocale;

public class TargetHolder extends Group {

    private String target;
    private Label label;
    private int targetCount;
    private int currentCount;
    private Image indicator;
    private Vector2 coords;

    public TargetHolder(JsonValue object) {
        // An entry such as "gem": 12 gives target "gem" and targetCount 12, and the image is
        // looked up by that same name.
        target = object.name;
        targetCount = object.asInt();
        setSize(145, 50);
        final AssetHelper assetHelper = AssetHelper.getInstance();
        indicator = new Image(assetHelper.getTextureRegion("gamePack.atlas",
                target));
        addActor(indicator);
        label = new Label(CustomLocale.defaultFormat("0/%d", targetCount),
                assetHelper.getSkin());
        label.setPosition(getWidth() * .7f, 10, Align.bottom);
        addActor(label);
    }

    public int getTargetsLeft() {
        // Clamped at zero, so collecting 14 of 12 reports 0 rather than -2.
        return currentCount < targetCount ? targetCount - currentCount : 0;
    }

    public boolean isCollected() {
        return currentCount >= targetCount;
    }

    /**
     * There is no upper bound: counting past the goal shows, for example, "13/12".
     */
    public void update() {
        currentCount++;
        label.setText(CustomLocale.defaultFormat(
                "%d/%d", currentCount, targetCount));
        label.setAlignment(Align.bottom);
    }

    public String getTarget() {
        return target;
    }

    /**
     * The position is computed on the first call and cached, so later moves of the holder or its
     * parents are not reflected.
     */
    public Vector2 getStageCoords() {
        if (coords == null) {
            coords = localToStageCoordinates(new Vector2(0, 0));
        }
        return coords;
    }
}
