/*
 * End-to-end tests of starting a level from the map, run against one game launched once for the
 * whole class with the static helpers of DesktopGame and MenuRecorder. Each test first calls
 * openMap, clicks LevelHolder actors, waits for the dialog that opens, and checks its texts,
 * region names and nested actors. Booster counts and gold are read through run(...) from
 * PreferencesUtil. State changes are made the way the game makes them: a GameOverDialog is built
 * for a won level, a MapScreen is set, and touches go to the game screen.
 */
package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.ishi.screens.DesktopGame.*;
import static org.pelrirel.ishi.screens.MenuRecorder.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.ishi.dialog.BoosterDialog;
import org.pelrirel.ishi.dialog.GameOverDialog;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.score.UserScore;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.BoosterHolder;
import org.pelrirel.ishi.view.ComboView;
import org.pelrirel.ishi.view.LevelHolder;

/** Starting a level from the map: the start dialog, its boosters, Play. */
public class StartLevelTest {

    /**
     * Preference key of the count shown on the first BoosterHolder. Every read passes default 0,
     * so a missing key counts as no boosters.
     */
    private static final String HEARTS = "booster_BONUS_LIVES_count";

    /**
     * Runs once, so all tests share one running game, and each test must set up its own map with
     * openMap.
     */
    @BeforeClass
    public static void launch() throws Exception {
        start(new MenuRecorder());
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    @Test
    public void levelClickOpensTheStartDialogWithItsGoalsOrWithoutRunesTheRunesDialog() throws Exception {
        openMap(5, 0, 1);
        click(level(6));
        StartDialog dialog = waitFor(StartDialog.class);
        List<String> texts = texts(dialog);
        assertTrue(texts.contains("Level 6"));
        // get(5) is zero-based, so it picks the sixth data entry, the one for level 6. For a goal
        // whose first child is named n with value 20, the dialog must show the text "x20" and a
        // region "n_t".
        JsonValue info = new JsonReader().parse(Gdx.files.internal("levelData/info.json")).get("data").get(5);
        assertTrue(texts.contains(info.getString("prefix")));
        for (JsonValue goal : info.get("goals")) {
            assertTrue(texts.contains("x" + goal.child().asInt()));
            assertTrue(regions(dialog).contains(goal.child().name + "_t"));
        }
        assertEquals(3, findAll(dialog, BoosterHolder.class).size());

        // The same map with third argument 0 instead of 1 must open the runes dialog and no start
        // dialog.
        openMap(5, 0, 0);
        click(level(6));
        waitFor(RunesDialog.class);
        assertNull(find(StartDialog.class));
    }

    @Test
    public void boosterIsLockedBeforeItsLevelFreeOnceAfterTheOneBeforeAndUsedOnTheFirstJump() throws Exception {
        openMap(3, 0, 5);
        click(level(4));
        List<BoosterHolder> boosters = findAll(waitFor(StartDialog.class), BoosterHolder.class);
        for (BoosterHolder booster : boosters) {
            assertTrue(regions(booster).contains("locked"));
        }
        click(boosters.get(0));
        BoosterDialog locked = waitFor(BoosterDialog.class);
        // A locked booster's dialog has no TextButton at all, so nothing can be bought there.
        assertTrue(texts(locked).contains("Unlocks at 5 level."));
        assertTrue(findAll(locked, TextButton.class).isEmpty());

        // The first pass of level 4 grants one of the first booster, so its count goes from 0 to
        // 1.
        passLevel4();
        assertEquals(1, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));
        // A new MapScreen is set so the map is rebuilt before level 5 is clicked, and the waits
        // let it show.
        run(() -> game.setScreen(new MapScreen()));
        frames(0.5f);
        settle();
        click(level(5));
        StartDialog start = waitFor(StartDialog.class);
        boosters = findAll(start, BoosterHolder.class);
        assertFalse(regions(boosters.get(0)).contains("locked"));
        assertTrue(texts(boosters.get(0)).contains("1"));
        assertTrue(regions(boosters.get(1)).contains("locked"));
        click(boosters.get(0));
        // Selecting only marks the booster. The count is still 1 after Play (checked below) and
        // drops to 0 only at the first touch.
        assertTrue(regions(boosters.get(0)).contains("selected"));
        click(play(start));
        waitUntil(() -> game.getScreen() instanceof GameScreen, 10);
        frames(0.5f);
        assertEquals(1, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));
        // toScreen maps the 1280x720 centre to screen pixels, and a touch down then up there is
        // the first jump.
        Vector2 at = toScreen(640, 360);
        touch((int) at.x, (int) at.y, true);
        touch((int) at.x, (int) at.y, false);
        assertEquals(0, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));

        // Only the first pass of level 4 gives it.
        passLevel4();
        assertEquals(0, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));
    }

    @Test
    public void boosterIsBoughtForItsPriceOrTheShopOpensWhenGoldIsShort() throws Exception {
        openMap(4, 130, 5);
        click(level(5));
        StartDialog start = waitFor(StartDialog.class);
        BoosterHolder hearts = findAll(start, BoosterHolder.class).get(0);
        assertTrue(texts(hearts).contains("0"));
        click(hearts);
        BoosterDialog buy = waitFor(BoosterDialog.class);
        click(price(buy));
        waitGone(buy);
        // Paying the 120 price leaves 10 gold and one booster.
        assertEquals(10, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertEquals(1, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));
        assertTrue(texts(waitFor(StartDialog.class)).contains("1"));

        // The second buy goes through infoBtn. With 10 gold, short of 120, the price opens the
        // shop and changes neither value.
        click(button(hearts, "infoBtn"));
        buy = waitFor(BoosterDialog.class);
        click(price(buy));
        ShopDialog shop = waitFor(ShopDialog.class);
        assertEquals(10, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertEquals(1, (int) run(() -> PreferencesUtil.getInteger(HEARTS, 0)));
        // Closing the shop brings the booster dialog back.
        click(button(shop, "xSmallBtn"));
        waitGone(shop);
        assertTrue(buy.getStage() != null && buy.isVisible());
    }

    private static LevelHolder level(int number) throws Exception {
        // Searches with a null root and relies on the list being in level order, so level 6 is at
        // index 5.
        return findAll(null, LevelHolder.class).get(number - 1);
    }

    private static TextButton play(StartDialog dialog) throws Exception {
        for (TextButton button : findAll(dialog, TextButton.class)) {
            if (button.getText().toString().equals("Play")) {
                return button;
            }
        }
        // Failing with AssertionError reports a missing Play button as a test failure rather than
        // a null pointer.
        throw new AssertionError("no Play button");
    }

    private static TextButton price(BoosterDialog dialog) throws Exception {
        List<TextButton> buttons = findAll(dialog, TextButton.class);
        // The price is the first TextButton. Asserting its label "120" makes a changed price fail
        // here, before any gold is spent.
        assertEquals("120", buttons.get(0).getText().toString());
        return buttons.get(0);
    }

    /** The end of a won level 4, two stars, as the game screen makes it. */
    private static void passLevel4() throws Exception {
        // Only the dialog is constructed, with two stars on the current screen, and the booster
        // grant checked after each call follows from that.
        run(() -> {
            UserScore score = new UserScore(new ComboView());
            score.setStarsCount(2);
            new GameOverDialog(screen(), 4, 1, true, score);
        });
    }
}
