package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.ishi.screens.DesktopGame.*;
import static org.pelrirel.ishi.screens.GameKit.*;
import static org.pelrirel.ishi.screens.MenuRecorder.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.pelrirel.ishi.dialog.GameOverDialog;
import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.Target;
import org.pelrirel.ishi.entity.enemy.EnemyType;
import org.pelrirel.ishi.entity.gem.GemType;
import org.pelrirel.ishi.entity.path.RockPath;
import org.pelrirel.ishi.entity.score.UserScore;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.HelperArrow;
import org.pelrirel.ishi.view.TargetView;
import org.pelrirel.ishi.view.TimerView;

/**
 * Playing levels on the desktop start: jumps, drawn paths, walls and lava (with boosters), goals and
 * combos, power-ups and enemies, the timer and its stars.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePlayTest {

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

    private static int boosters(BoosterType type) throws Exception {
        return on(() -> PreferencesUtil.getInteger(String.format(PreferencesUtil.BOOSTER_COUNT, type.name()), 0));
    }

    private static int gold() throws Exception {
        return on(() -> PreferencesUtil.getInteger(PreferencesUtil.COINS, 0));
    }

    private static int score() throws Exception {
        return on(() -> GameKit.<UserScore>get(screenOf(), "userScore").getScore());
    }

    private static float elapsed(TimerView timer) throws Exception {
        return on(() -> GameKit.<Float>get(timer, "elapsedTime"));
    }

    /** Touches the object and puts Ishi back on its start point. */
    private static void collect(AbstractBody body) throws Exception {
        touchObject(body);
        park();
    }

    private static void waitRespawn() throws Exception {
        Vector2 s = home();
        waitUntil(() -> ishi().getState() == Ishi.IshiState.IDLE && ishi().getPosition().dst(s) < 1, 10);
    }

    @Test
    public void a_firstTouchJumpsWithBoostersPathsCarryIshiWallsStopItLavaCostsALife() throws Exception {
        run(() -> {
            for (BoosterType type : BoosterType.values()) {
                PreferencesUtil.putInteger(String.format(PreferencesUtil.BOOSTER_COUNT, type.name()), 1);
            }
        });
        open(4, BoosterType.values());
        TimerView timer = first(TimerView.class);
        // Bonus lives are there at once; bonus time lengthens the bar by 30 s; nothing is spent and
        // nothing runs before the first touch.
        assertEquals(6, lives());
        assertEquals((prop("totalTime") + 30) * 100, (int) run(timer::getTimeLeft));
        assertEquals(1, boosters(BoosterType.BONUS_TIME));
        assertEquals(Ishi.IshiState.IDLE, ishi().getState());

        tap();
        assertTrue(run(() -> ishi().hasJumped() && ishi().isStarted()));
        assertTrue(run(() -> ishi().getBody().getLinearVelocity().x > 1));
        for (BoosterType type : BoosterType.values()) {
            assertEquals(type.name(), 0, boosters(type));
        }

        // A path drawn under Ishi as it comes down carries it.
        waitUntil(() -> ishi().getBody().getLinearVelocity().y < 0, 3);
        Vector2 p = run(() -> ishi().getPosition());
        draw(p.x - 40, p.y - 30, p.x, p.y - 35, p.x + 40, p.y - 40, p.x + 80, p.y - 45, p.x + 120, p.y - 50,
                p.x + 160, p.y - 55, p.x + 200, p.y - 60, p.x + 240, p.y - 65);
        waitUntil(GameKit::onPath, 3);
        assertTrue(elapsed(timer) > 0);

        // A new touch starts a new path and lets the old one fall: its rocks crumble twice as soon.
        Array<RockPath> paths = part("paths");
        assertEquals(1, (int) run(() -> paths.size));
        float[] halves = run(() -> {
            Array<?> rocks = get(paths.first(), "rocks");
            float before = get(rocks.first(), "counter");
            Vector3 at = GameKit.<com.badlogic.gdx.graphics.Camera>get(screenOf(), "wCamera")
                    .project(new Vector3(ishi().getPosition().x + 100, ishi().getPosition().y - 80, 0));
            Gdx.input.getInputProcessor().touchDown((int) at.x, Gdx.graphics.getHeight() - (int) at.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) at.x, Gdx.graphics.getHeight() - (int) at.y, 0, 0);
            return new float[] {before, get(rocks.first(), "counter")};
        });
        assertEquals(halves[0] / 2, halves[1], 1e-4);
        assertEquals(2, (int) run(() -> paths.size));
        // Each rock that sinks takes its point out of the path's body before it goes.
        RockPath old = run(paths::first);
        int drawn = run(() -> GameKit.<Array<?>>get(old, "rocks").size);
        waitUntil(() -> {
            int rocks = GameKit.<Array<?>>get(old, "rocks").size;
            return rocks > 0 && rocks < drawn && GameKit.<List<?>>get(old, "vertices").size() <= rocks;
        }, 3);

        // The coin booster makes a coin worth 15 gold.
        int gold = gold();
        touchObject(object(tag("coin")));
        waitUntil(() -> gold() == gold + 15, 3);
        assertEquals(15, hud(2));

        // Lava costs a life and Ishi comes back on its start point, with the boosters used once.
        fallIntoLava();
        waitUntil(() -> lives() == 5, 3);
        assertEquals(Ishi.IshiState.DYING, ishi().getState());
        waitRespawn();
        assertEquals(5, lives());
        tap();
        assertTrue(run(() -> ishi().hasJumped() && ishi().isStarted()));
        assertEquals(0, boosters(BoosterType.BONUS_LIVES));

        // With the paths gone, side borders and walls stop Ishi: thrown at the level's left and
        // right edges, and dropped on a rock.
        waitUntil(() -> paths.size == 0, 5);
        float width = part("worldWidth");
        place(width - 50, 500, 8, 0);
        waitUntil(() -> ishi().getBody().getLinearVelocity().x < 0.5f, 5);
        assertTrue(run(() -> ishi().getPosition().x) < width - 15);
        place(50, 600, -8, 0);
        waitUntil(() -> ishi().getBody().getLinearVelocity().x > -0.5f, 5);
        assertTrue(run(() -> ishi().getPosition().x) > 15);
        AbstractBody rock = objects(tag("rock")).stream().filter(r -> r.getHeight() < 300).findFirst().get();
        float top = rock.getBody().getPosition().y * 100 + rock.getHeight();
        place(rock.getBody().getPosition().x * 100 + rock.getWidth() / 2, top + 150, 0, -4);
        waitUntil(() -> Math.abs(ishi().getBody().getLinearVelocity().y) < 0.05f, 5);
        float y = run(() -> ishi().getPosition().y);
        assertEquals(top + 16, y, 8);

        // Bonus time moves the stars on by 30 s: the third star goes at threeStars + 30 s.
        int three = prop("threeStars") + 30;
        assertEquals(3, (int) run(() -> {
            timer.act(three - 0.1f - elapsed(timer));
            return timer.getStarsCount();
        }));
        run(() -> timer.act(0.2f));
        assertEquals(2, (int) run(timer::getStarsCount));
    }

    @Test
    public void b_goalsCountWithFeedbackCombosScoreAndTheArrowPointsAtTheNearestTarget() throws Exception {
        open(13);
        TargetView goals = first(TargetView.class);
        HelperArrow arrow = part("helperArrow");
        // Ten targets are left: no arrow yet.
        assertFalse(run(arrow::hasTarget));
        assertTrue(texts(goals).containsAll(List.of("0/4", "0/4", "0/2")));

        collect(object(kind(GemType.GREEN)));
        assertTrue(feedback("gem_green"));
        waitUntil(() -> texts(goals).contains("1/4"), 3);

        // A different gem starts the run again: green, blue, green, green pays nothing.
        collect(object(kind(GemType.BLUE)));
        collect(object(kind(GemType.GREEN)));
        collect(object(kind(GemType.GREEN)));
        assertEquals(0, score());
        // The third green in a row is a streak: +500, shown by the combo view.
        collect(object(kind(GemType.GREEN)));
        assertEquals(500, score());
        assertTrue(feedback("streak"));
        waitUntil(() -> texts(goals).contains("4/4") && texts(goals).contains("1/4"), 3);

        // Five targets are left (3 blue, 2 purple): the arrow points at the one nearest to Ishi.
        waitUntil(() -> arrow.hasTarget() && !((Target) get(arrow, "target")).isDestroyed(), 3);
        Target nearest = run(() -> {
            Target best = null;
            for (AbstractBody b : objects(d -> d.getData() instanceof GemType)) {
                if (best == null || b.getPosition().dst(ishi().getPosition()) < best.getPosition().dst(ishi().getPosition())) {
                    best = (Target) b;
                }
            }
            return best;
        });
        assertSame(nearest, run(() -> get(arrow, "target")));
        assertEquals(5, (int) run(goals::getTargetsLeft));
    }

    @Test
    public void c_powerUpsAndEnemiesWithShieldLivesAndTheClock() throws Exception {
        open(20);
        int gold = gold();
        assertEquals(3, lives());

        collect(object(tag("heart")));
        assertEquals(4, lives());
        assertTrue(feedback("heart+1"));
        collect(object(tag("shield")));
        assertEquals(3, shield());
        assertTrue(run(() -> ishi().hasShield()));
        collect(object(tag("coin")));
        waitUntil(() -> gold() == gold + 5 && hud(2) == 5, 3);

        // The bomber's touch destroys it and counts it; the shield takes its hit and the combo
        // goes on: purple, purple, bomber, purple is a streak.
        TargetView goals = first(TargetView.class);
        collect(object(kind(GemType.PURPLE)));
        collect(object(kind(GemType.PURPLE)));
        collect(object(kind(EnemyType.BOMBER)));
        assertEquals(2, shield());
        assertEquals(4, lives());
        assertTrue(feedback("shield-1"));
        waitUntil(() -> texts(goals).contains("1/2"), 3);
        collect(object(kind(GemType.PURPLE)));
        assertEquals(500, score());

        // Touching an electro destroys it and counts it, with no hit.
        List<AbstractBody> electros = objects(kind(EnemyType.ELECTRO));
        collect(electros.get(0));
        assertEquals(2, shield());
        waitUntil(() -> Collections.frequency(texts(goals), "1/2") == 2, 3);

        // The other electro's field hurts Ishi held at rest near it while it attacks (within 4 s +
        // 0.7 s, or a whole cycle more when the first attack is nearly over).
        AbstractBody electro = electros.get(1);
        waitUntil(() -> {
            Vector2 e = electro.getBody().getPosition();
            GameKit.<Ishi>get(screenOf(), "ishi").getBody().setTransform(e.x + 0.8f, e.y, 0);
            GameKit.<Ishi>get(screenOf(), "ishi").getBody().setLinearVelocity(0, 0);
            return shield() == 1;
        }, 10);
        assertEquals(4, lives());
        park();

        // The clock freezes the running timer; the fall into lava then takes the whole shield.
        tap();
        TimerView timer = first(TimerView.class);
        touchObject(object(tag("clock")));
        float frozen = elapsed(timer);
        frames(1);
        assertEquals(frozen, elapsed(timer), 0.05f);
        fallIntoLava();
        waitUntil(() -> shield() == 0, 3);
        assertEquals(4, lives());
        waitRespawn();

        // Without a shield the bomber costs a life, and the lost life ends the run: purple,
        // purple, bomber, purple pays nothing.
        collect(object(kind(GemType.PURPLE)));
        collect(object(kind(GemType.PURPLE)));
        collect(object(kind(EnemyType.BOMBER)));
        assertEquals(3, lives());
        collect(object(kind(GemType.PURPLE)));
        assertEquals(500, score());

        // The last goal clears the level; the leaderboard total takes in all 20 levels, and after
        // the last level no next is offered.
        run(() -> {
            for (int i = 1; i < 20; i++) {
                PreferencesUtil.putInteger(String.format(PreferencesUtil.HIGH_SCORE, i), 100);
            }
        });
        collect(electro);
        GameOverDialog over = waitFor(GameOverDialog.class);
        assertTrue(texts(over).contains("Level Cleared!"));
        assertEquals(List.of(1900L + score()), board);
        assertEquals(2, findAll(over, org.pelrirel.ishi.custom.CustomButton.class).size());
    }

    @Test
    public void d_theTimerRunsFromTotalTimeAndLosesTheThirdAndSecondStars() throws Exception {
        open(5);
        int total = prop("totalTime");
        TimerView timer = first(TimerView.class);
        frames(0.5f);
        assertEquals(0, elapsed(timer), 0f);
        tap();
        frames(1);
        Image fill = get(timer, "fill");
        float[] bar = run(() -> new float[] {elapsed(timer), fill.getWidth()});
        assertTrue(bar[0] > 0.5f && bar[0] < 3);
        assertEquals(306 * (1 - bar[0] / total), bar[1], 0.1f);
        assertEquals(3, (int) run(timer::getStarsCount));

        for (String stars : new String[] {"threeStars", "twoStars"}) {
            int lost = prop(stars);
            int count = run(timer::getStarsCount);
            // Read in the same frame: a slow frame between the two would pass the 0.1 s itself.
            assertEquals(count, (int) run(() -> {
                timer.act(lost - 0.1f - elapsed(timer));
                return timer.getStarsCount();
            }));
            run(() -> timer.act(0.2f));
            assertEquals(count - 1, (int) run(timer::getStarsCount));
        }
        // Out of time the bar is empty; the first star stays and play goes on.
        run(() -> timer.act(total));
        assertEquals(0, (int) run(timer::getTimeLeft));
        assertEquals(1, (int) run(timer::getStarsCount));
        assertNull(run(fill::getStage));
        assertTrue(part("updateWorld"));
    }
}
