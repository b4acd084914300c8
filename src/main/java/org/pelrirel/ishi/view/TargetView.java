/*
 * Shows a level's goals as a row of TargetHolder boxes, right-aligned in a 470-wide strip at the
 * top right of the virtual screen. load reads the level's "goals" array and builds one holder per
 * entry. The other methods find holders by target name to report positions and count collected
 * items, or scan them all to sum what remains and check whether every goal is met. restart empties
 * both the display and the list, so load can run again.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import org.pelrirel.ishi.entity.LevelsData;
import org.pelrirel.ishi.util.ConstantsUtil;

public class TargetView extends Group {

    private Array<TargetHolder> targets;

    public TargetView() {
        setSize(470, 50);
        setTouchable(Touchable.disabled);
        setPosition(ConstantsUtil.VIRTUAL_WIDTH, 710, Align.topRight);
        targets = new Array<TargetHolder>(3);
    }

    public void load(int level) {
        JsonValue objects = LevelsData.getInstance().getLevel(level).get("goals");
        int size = objects.size;
        for (int i = 0; i < size; i++) {
            // Each goals element is an object whose first child, such as {"gem": 12}, supplies the
            // holder's name and count.
            TargetHolder holder = new TargetHolder(objects.get(i).child());
            // Holders pack against the right edge. With 2 goals of width 145, holder 0 starts at
            // 470 - 290 = 180 and holder 1 at 325, ending flush at 470.
            holder.setPosition(getWidth() - (size - i) * holder.getWidth(), 0,
                    Align.bottomLeft);
            addActor(holder);
            targets.add(holder);
        }
    }
    
    /**
     * Returns null when no goal has that name.
     */
    public Vector2 getTargetCoords(String target){
        for (int i = 0; i < targets.size; i++) {
            if (target.equals(targets.get(i).getTarget())){
                return targets.get(i).getStageCoords();
            }
        }
        return null;
    }

    /**
     * Only the first holder with a matching name is counted; an unknown name changes nothing.
     */
    public void updateScore(String target) {
        for (int i = 0; i < targets.size; i++) {
            if (target.equals(targets.get(i).getTarget())) {
                targets.get(i).update();
                break;
            }
        }
    }

    public int getTargetsLeft() {
        int left = 0;
        for (int i = 0; i < targets.size; i++) {
            left += targets.get(i).getTargetsLeft();
        }
        return left;
    }

    /**
     * Also true for an empty list, as before load or after restart.
     */
    public boolean isTargetReached() {
        for (int i = 0; i < targets.size; i++) {
            if (!targets.get(i).isCollected()) {
                return false;
            }
        }
        return true;
    }

    public void restart() {
        // Both must be cleared: the actors from the scene and the holders from the lookup list.
        this.clear();
        targets.clear();
    }

    public boolean isLegitTarget(String type) {
        for (int i = 0; i < targets.size; i++) {
            if (targets.get(i).getTarget().equals(type)) {
                return true;
            }
        }
        return false;
    }
}
