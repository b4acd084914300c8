/*
 * A plain group that ignores touch input, so its children are display only.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class StatsHolder extends Group {
    public StatsHolder() {
        setTouchable(Touchable.disabled);
    }
}
