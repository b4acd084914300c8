/*
 * A level-select entry for level 20 at a fixed spot on the map, showing the level number. When
 * locked, it shows a door overlay; otherwise it shows the saved stars and a glow, and a click
 * starts the level through the given LevelSelect. The locked flag is read only at construction, so
 * changing the locked state means building a new instance.
 */
package org.pelrirel.ishi.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.ishi.custom.CaveGlow;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

public class Volcano extends Group {

    private static final int VOLCANO_LVL = 20;
    private AssetHelper assetHelper;

    public Volcano(final LevelHolder.LevelSelect levelSelect, boolean locked) {
        setSize(450, 330);
        setPosition(320, 1563, Align.center);

        assetHelper = AssetHelper.getInstance();

        addLevel();

        // A locked volcano gets no click listener, so clicking it does nothing here.
        if (locked) {
            final Image doors = new Image(assetHelper.getTextureRegion(
                    "gamePack.atlas", "locked_volcano"));
            doors.setPosition(getWidth(), 0, Align.bottomRight);
            addActor(doors);
        } else {
            addStars();
            addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Starts level 20 wherever inside the group the click landed.
                    levelSelect.startLevel(VOLCANO_LVL);
                }
            });
            final CaveGlow glow = new CaveGlow(true);
            glow.setPosition(325, 20);
            addActor(glow);
        }
    }

    private void addLevel() {
        final Image lblHolder = new Image(assetHelper.getTextureRegion(
                "gamePack.atlas", "level_holder"));
        // The holder is centred at 33% of the height and the number at 34%, putting the number 3.3
        // units above the holder's centre.
        lblHolder.setPosition(getWidth() * .5f, getHeight() * .33f,
                Align.center);
        addActor(lblHolder);
        final Label levelNum = new Label(String.valueOf(VOLCANO_LVL),
                assetHelper.getSkin(), "defaultBig");
        levelNum.setPosition(getWidth() * .5f, getHeight() * .34f, Align.center);
        addActor(levelNum);
    }

    private void addStars() {
        final String key = String.format("level%d_stars", VOLCANO_LVL);
        // Reads the saved count under the key "level20_stars".
        final int starsCount = PreferencesUtil.getInteger(key);
        // A count of zero or less draws nothing; a count of 2 shows the atlas region "stars2".
        if (starsCount > 0) {
            final String regionName = String.format("stars%s", starsCount);
            final Image stars = new Image(assetHelper.getTextureRegion(
                    "gamePack.atlas", regionName));
            stars.setPosition(getWidth() / 2f, getHeight() * .5f, Align.center);
            addActor(stars);
        }
    }

}
