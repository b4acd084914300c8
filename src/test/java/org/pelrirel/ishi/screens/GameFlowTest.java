package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.ishi.screens.DesktopGame.*;
import static org.pelrirel.ishi.screens.GameKit.*;
import static org.pelrirel.ishi.screens.MenuRecorder.button;
import static org.pelrirel.ishi.screens.MenuRecorder.waitFor;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.pelrirel.ishi.dialog.ContinueDialog;
import org.pelrirel.ishi.dialog.GameOverDialog;
import org.pelrirel.ishi.dialog.GoToMenuDialog;
import org.pelrirel.ishi.dialog.PauseDialog;
import org.pelrirel.ishi.dialog.RestartLevelDialog;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.gem.GemType;
import org.pelrirel.ishi.entity.enemy.EnemyType;
import org.pelrirel.ishi.entity.score.UserScore;
import org.pelrirel.ishi.tutoria.Tutorial;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.LevelHolder;
import org.pelrirel.ishi.view.TargetView;
import org.pelrirel.ishi.view.TimerView;
import org.pelrirel.ishi.view.UIHolder;

/**
 * A level's way from start to end on the desktop start: the tutorial on level 1 (opened from the
 * map), pause, a cleared level and running out of lives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {

    /** The messages of the tutorial shown again after a fall. */
    private static final List<String> RETRY = List.of("Uh, oh...\nTry again!", "One more go!", "Let's give it\nanother go!");

    /** The leaderboard totals the game sent to its host. */
    private static final List<Long> board = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void launch() throws Exception {
        start(host(board));
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    private static int pref(String key) throws Exception {
        return on(() -> PreferencesUtil.getInteger(key, 0));
    }

    /** The meshes the application holds (every sprite batch has one). */
    private static int meshes() throws Exception {
        return on(() -> Integer.parseInt(Mesh.getManagedStatus().replaceAll("\\D", "")));
    }

    private static boolean world() throws Exception {
        return part("updateWorld");
    }

    /** Clicks the dialog's button and waits for the dialog to go (or its screen). */
    private static void choose(Dialog dialog, String style) throws Exception {
        Object screen = game.getScreen();
        click(button(dialog, style));
        waitUntil(() -> dialog.getStage() == null || game.getScreen() != screen, 5);
    }

    /** Clicks Play on the start dialog shown for the level. */
    private static void play(int level) throws Exception {
        StartDialog start = waitFor(StartDialog.class);
        assertTrue(texts(start).contains("Level " + level));
        for (TextButton b : findAll(start, TextButton.class)) {
            if (b.getText().toString().equals("Play")) {
                click(b);
            }
        }
        waitUntil(() -> game.getScreen() instanceof GameScreen && first(StartDialog.class) == null, 5);
    }

    @Test
    public void a_levelOneFromTheMapTeachesInStepsAndAgainAfterAFall() throws Exception {
        LevelHolder one = null;
        for (LevelHolder h : findAll(null, LevelHolder.class)) {
            one = texts(h).contains("1") ? h : one;
        }
        click(one);
        play(1);
        TimerView timer = first(TimerView.class);
        int total = prop("totalTime") * 100;
        assertEquals("Hello, friend!\nLet`s learn\nthe basics.", tutorialText());
        for (String step : new String[] {"Here you see\nyour goal.", "Reach it in\ntime to earn\nshiny stars.",
                "Next are your\nbasic stats.", "Moving on...", "Tap to jump."}) {
            tap();
            assertEquals(step, tutorialText());
        }
        tap();
        assertNull(tutorialText());
        assertEquals(Ishi.IshiState.IDLE, ishi().getState());

        // A fall right after the first path ends that tutorial; Ishi comes back to its start and
        // the retry tutorial takes it from its talk again.
        tap();
        waitUntil(() -> "Draw a path\nunder Ishi.".equals(tutorialText()), 3);
        Vector2 at = run(() -> ishi().getPosition());
        draw(at.x - 40, at.y - 30, at.x + 20, at.y - 40);
        fallIntoLava();
        waitUntil(() -> ishi().getState() == Ishi.IshiState.DYING, 3);
        waitUntil(() -> tutorialText() != null, 5);
        String retry = tutorialText();
        assertTrue(RETRY.contains(retry));
        assertEquals(1, findAll(null, Tutorial.class).size());
        waitUntil(() -> ishi().getState() == Ishi.IshiState.IDLE && ishi().getPosition().dst(home()) < 1, 10);
        assertEquals(retry, tutorialText());
        assertTrue(world());
        tap();
        assertEquals("Tap to jump.", tutorialText());
        tap();
        assertNull(tutorialText());

        // The jump; then the world holds still while the tutorial asks for a path, twice.
        tap();
        assertTrue(run(() -> ishi().hasJumped() && ishi().isStarted()));
        for (int i = 0; i < 2; i++) {
            waitUntil(() -> "Draw a path\nunder Ishi.".equals(tutorialText()), 3);
            Vector2 p = run(() -> ishi().getPosition());
            frames(0.3f);
            assertEquals(p, run(() -> ishi().getPosition()));
            assertFalse(world());
            // A path that rises lifts Ishi clear of the lava until the next step.
            draw(p.x - 60, p.y - 30, p.x, p.y - 30, p.x + 60, p.y - 10, p.x + 120, p.y + 30);
            assertTrue(world());
            assertNull(tutorialText());
            // The timer waits for the end of the tutorial.
            assertEquals(total, (int) run(timer::getTimeLeft));
        }
        // Paths crumble: Ishi waits on its start rock until the tutorial has ended.
        park();
        waitUntil(() -> part("tutorial") == null && timer.getTimeLeft() < total, 3);
        assertTrue(world());

        // A fall into the lava costs no life on level 1 and shows the tutorial again, which stays
        // when a finger held through the fall is lifted.
        Vector2 finger = toScreen(640, 300);
        touch((int) finger.x, (int) finger.y, true);
        fallIntoLava();
        waitUntil(() -> ishi().getState() == Ishi.IshiState.DYING, 3);
        waitUntil(() -> tutorialText() != null, 5);
        String again = tutorialText();
        touch((int) finger.x, (int) finger.y, false);
        frames(0.2f);
        assertEquals(again, tutorialText());
        assertTrue(RETRY.contains(again));
        assertEquals(3, lives());
    }

    @Test
    public void b_pauseResumesGoesToTheMapOrReplaysAndAfterTheJumpAsksForARune() throws Exception {
        open(2);
        key(Keys.ESCAPE);
        PauseDialog pause = waitFor(PauseDialog.class);
        assertFalse(world());
        choose(pause, "resume");
        assertTrue(world());

        // Before the first jump: replay restarts at once, menu goes to the map, no rune spent.
        touchObject(object(kind(GemType.GREEN)));
        park();
        waitUntil(() -> texts(first(TargetView.class)).contains("1/5"), 3);
        click(button(null, "pause"));
        choose(waitFor(PauseDialog.class), "replay");
        assertTrue(texts(first(TargetView.class)).contains("0/5"));
        key(Keys.BACK);
        choose(waitFor(PauseDialog.class), "menu");
        waitUntil(() -> game.getScreen() instanceof MapScreen, 5);
        assertEquals(5, pref(PreferencesUtil.LIVES));
        int meshes = meshes();

        // After it: menu asks (x plays on), replay asks and its ok spends a rune and restarts.
        open(2);
        tap();
        key(Keys.ESCAPE);
        choose(waitFor(PauseDialog.class), "menu");
        GoToMenuDialog exit = waitFor(GoToMenuDialog.class);
        assertTrue(texts(exit).contains("Exit?"));
        choose(exit, "xBtn");
        assertTrue(world());
        key(Keys.ESCAPE);
        choose(waitFor(PauseDialog.class), "replay");
        RestartLevelDialog restart = waitFor(RestartLevelDialog.class);
        assertTrue(texts(restart).contains("Restart?"));
        choose(restart, "okBtn");
        assertEquals(4, pref(PreferencesUtil.LIVES));
        play(2);
        assertEquals(Ishi.IshiState.IDLE, ishi().getState());
        tap();
        key(Keys.ESCAPE);
        choose(waitFor(PauseDialog.class), "menu");
        choose(waitFor(GoToMenuDialog.class), "okBtn");
        waitUntil(() -> game.getScreen() instanceof MapScreen, 5);
        assertEquals(3, pref(PreferencesUtil.LIVES));
        // The game screens and the old map are gone with their batches: no mesh is left over.
        assertEquals(meshes, meshes());
    }

    /** Plays level 2 to its end from the first touch, ending the timer at the given second. */
    private static GameOverDialog clear(float seconds) throws Exception {
        tap();
        TimerView timer = first(TimerView.class);
        run(() -> timer.act(seconds - GameKit.<Float>get(timer, "elapsedTime")));
        for (int i = 0; i < 5; i++) {
            touchObject(object(kind(GemType.GREEN)));
        }
        GameOverDialog over = waitFor(GameOverDialog.class);
        assertTrue(texts(over).contains("Level Cleared!"));
        return over;
    }

    @Test
    public void c_aClearedLevelRollsTheScoreStoresTheBestAndOpensTheNext() throws Exception {
        run(() -> PreferencesUtil.putInteger("level1HighScore", 1000));
        open(2);
        GameOverDialog over = clear(10);
        UserScore score = part("userScore");
        // Three greens in a row (+500) and the time left in hundredths, cut to a multiple of ten.
        int points = score.getScore();
        assertEquals(500 + run(first(TimerView.class)::getTimeLeft) / 10 * 10, points);
        assertEquals(3, score.getStarsCount());
        Label label = get(over, "scoreLabel");
        waitUntil(() -> label.getText().toString().equals(String.valueOf(points)), 5);
        GameOverDialog cleared = over;
        waitUntil(() -> images(cleared, "star_full").size() == 3, 3);
        assertEquals(3, pref("level2_stars"));
        assertEquals(points, pref("level2HighScore"));
        assertEquals(List.of(1000L + points), board);
        assertEquals(3, findAll(over, org.pelrirel.ishi.custom.CustomButton.class).size());

        // A weaker replay (one star) keeps the best stars and score and sends nothing.
        choose(over, "replay");
        play(2);
        over = clear(prop("twoStars") + 5);
        assertEquals(1, ((UserScore) part("userScore")).getStarsCount());
        assertEquals(3, pref("level2_stars"));
        assertEquals(points, pref("level2HighScore"));
        assertEquals(1, board.size());

        choose(over, "next");
        play(3);
        assertTrue(texts(first(TargetView.class)).containsAll(List.of("0/3", "0/2")));
    }

    /** Waits for the continue dialog and checks its price. */
    private static ContinueDialog offer(int price) throws Exception {
        ContinueDialog offer = waitFor(ContinueDialog.class);
        assertTrue(texts(offer).contains("Continue?"));
        assertTrue(texts(offer).toString(), texts(offer).contains(String.valueOf(price)));
        return offer;
    }

    /** Leaves Ishi one life (the hits that take lives are tested in GamePlayTest) and lets it fall. */
    private static void loseLastLife() throws Exception {
        on(() -> {
            GameKit.<UIHolder>get(screenOf(), "livesView").setValue(1);
            return null;
        });
        fallIntoLava();
    }

    @Test
    public void d_outOfLivesContinuesForGoldOrTriesAgainForARune() throws Exception {
        run(() -> PreferencesUtil.putInteger(PreferencesUtil.COINS, 50));
        int runes = pref(PreferencesUtil.LIVES);
        open(10);
        // Two bombers and the lava take the three lives.
        touchObject(object(kind(EnemyType.BOMBER)));
        park();
        touchObject(object(kind(EnemyType.BOMBER)));
        park();
        assertEquals(1, lives());
        fallIntoLava();
        waitUntil(() -> lives() == 0, 3);

        // 100 gold; short of it, the shop opens, and closing the shop offers it again.
        choose(offer(100), "okBtn");
        ShopDialog shop = waitFor(ShopDialog.class);
        choose(shop, "xSmallBtn");
        run(() -> PreferencesUtil.putInteger(PreferencesUtil.COINS, 1000));
        choose(offer(100), "okBtn");
        assertEquals(900, pref(PreferencesUtil.COINS));
        assertEquals(3, lives());
        assertEquals(0, shield());
        assertTrue(world());
        waitUntil(() -> ishi().getPosition().dst(home()) < 1, 2);

        // The next continue costs 1.5 times more; closing it is a "Try Again!" that takes a rune;
        // its menu (here by Escape) leads to the map.
        loseLastLife();
        choose(offer(150), "xBtn");
        GameOverDialog again = waitFor(GameOverDialog.class);
        assertTrue(texts(again).contains("Try Again!"));
        assertEquals(runes - 1, pref(PreferencesUtil.LIVES));
        assertEquals(900, pref(PreferencesUtil.COINS));
        key(Keys.ESCAPE);
        waitUntil(() -> game.getScreen() instanceof MapScreen, 5);
        assertEquals(runes - 1, pref(PreferencesUtil.LIVES));

        // With the last rune gone, its replay leads to the map and its runes dialog.
        run(() -> {
            PreferencesUtil.putInteger(PreferencesUtil.LIVES, 1);
            PreferencesUtil.putLong(PreferencesUtil.LIVES_READY_AT, TimeUtils.millis() + 4 * 600000L - 5000);
        });
        open(10);
        loseLastLife();
        choose(offer(100), "xBtn");
        again = waitFor(GameOverDialog.class);
        assertEquals(0, pref(PreferencesUtil.LIVES));
        choose(again, "replay");
        waitUntil(() -> game.getScreen() instanceof MapScreen, 5);
        waitFor(RunesDialog.class);

        // The price rule: each continue 1.5 times the last, cut to whole gold.
        for (int[] n : new int[][] {{3, 225}, {4, 337}}) {
            assertTrue(texts(run(() -> new ContinueDialog(null, n[0]))).contains(String.valueOf(n[1])));
        }
    }
}
