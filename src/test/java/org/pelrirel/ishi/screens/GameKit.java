package org.pelrirel.ishi.screens;

import static org.pelrirel.ishi.screens.DesktopGame.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import org.pelrirel.ishi.AndroidListener;
import org.pelrirel.ishi.entity.AbstractBody;
import org.pelrirel.ishi.entity.BodyData;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.DynamicBody;
import org.pelrirel.ishi.entity.Ishi;
import org.pelrirel.ishi.entity.Level;
import org.pelrirel.ishi.tutoria.Tutorial;
import org.pelrirel.ishi.view.StatsHolder;
import org.pelrirel.ishi.view.UIHolder;

/**
 * Test helpers for a level in play: the GameScreen's parts (read by reflection), the HUD read from the
 * stage, touches at world points through the screen's input processor, and Ishi's body moved onto an
 * object so that the real contact code runs.
 */
final class GameKit {

    private GameKit() {
    }

    /** A host for the game that records the leaderboard totals it is sent (the config counts as loaded). */
    static AndroidListener host(List<Long> board) {
        return (AndroidListener) Proxy.newProxyInstance(AndroidListener.class.getClassLoader(),
                new Class<?>[] {AndroidListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateLeaderboard")) {
                        board.add((Long) args[0]);
                    }
                    return method.getName().equals("isConfigLoaded") ? Boolean.TRUE : null;
                });
    }

    /** Opens the level on the game thread, as a start dialog does, with the given boosters. */
    static GameScreen open(int level, BoosterType... boosters) throws Exception {
        EnumSet<BoosterType> set = EnumSet.noneOf(BoosterType.class);
        set.addAll(List.of(boosters));
        GameScreen screen = run(() -> {
            GameScreen s = new GameScreen(level, set);
            game.setScreen(s);
            return s;
        });
        frames(0.3f);
        return screen;
    }

    static GameScreen screenOf() {
        return (GameScreen) game.getScreen();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Runs the code on the game thread, at once when already there (so helpers nest in waitUntil). */
    static <T> T on(java.util.concurrent.Callable<T> code) throws Exception {
        return Thread.currentThread().getName().equals("gdx") ? code.call() : run(code);
    }

    static <T> T part(String name) throws Exception {
        return on(() -> get(screenOf(), name));
    }

    /** The first visible actor of the type on the stage, or null. */
    static <T extends Actor> T first(Class<T> type) throws Exception {
        return on(() -> DesktopGame.find(stage().getRoot(), type));
    }

    /** The texts of the visible labels under the group. */
    static List<String> texts(Group group) throws Exception {
        return on(() -> {
            List<String> texts = new ArrayList<>();
            for (Label l : DesktopGame.collect(group, Label.class, new ArrayList<>())) {
                texts.add(l.getText().toString());
            }
            return texts;
        });
    }

    /** The visible images of the atlas region under the group (the stage if null). */
    static List<Image> images(Group group, String region) throws Exception {
        return on(() -> {
            List<Image> found = new ArrayList<>();
            for (Image i : DesktopGame.collect(group == null ? stage().getRoot() : group, Image.class, new ArrayList<>())) {
                if (i.getDrawable() instanceof TextureRegionDrawable
                        && ((TextureRegionDrawable) i.getDrawable()).getRegion() instanceof AtlasRegion
                        && region.equals(((AtlasRegion) ((TextureRegionDrawable) i.getDrawable()).getRegion()).name)) {
                    found.add(i);
                }
            }
            return found;
        });
    }

    /** Whether an image of the atlas region is in action on the stage (a feedback that flies or pops). */
    static boolean feedback(String region) throws Exception {
        return on(() -> images(null, region).stream().anyMatch(Actor::hasActions));
    }

    static Ishi ishi() throws Exception {
        return part("ishi");
    }

    /** A property of the level in play: totalTime, twoStars or threeStars (seconds). */
    static int prop(String name) throws Exception {
        return on(() -> Integer.parseInt((String) GameKit.<Level>get(screenOf(), "level").getProperties().get(name)));
    }

    /** Puts Ishi just under the lava line, away from its start point. */
    static void fallIntoLava() throws Exception {
        place(home().x + 250, 60, 0, -2);
    }

    /** The lives, shield and coins counters of the HUD, in that order. */
    static int hud(int index) throws Exception {
        return on(() -> DesktopGame.collect(first(StatsHolder.class), UIHolder.class, new ArrayList<>()).get(index).getValue());
    }

    static int lives() throws Exception {
        return hud(0);
    }

    static int shield() throws Exception {
        return hud(1);
    }

    /** The level's objects whose body data matches, e.g. data -> "heart".equals(data.getTag()). */
    static List<AbstractBody> objects(Predicate<BodyData> which) throws Exception {
        return on(() -> {
            List<AbstractBody> found = new ArrayList<>();
            for (AbstractBody b : GameKit.<Array<AbstractBody>>get(screenOf(), "levelObjects")) {
                BodyData data = (BodyData) b.getBody().getUserData();
                if (which.test(data) && !(b instanceof DynamicBody && ((DynamicBody) b).isDestroyed())) {
                    found.add(b);
                }
            }
            return found;
        });
    }

    static AbstractBody object(Predicate<BodyData> which) throws Exception {
        return objects(which).get(0);
    }

    static Predicate<BodyData> tag(String tag) {
        return data -> tag.equals(data.getTag());
    }

    /** Gems and enemies by their kind (GemType, EnemyType). */
    static Predicate<BodyData> kind(Object kind) {
        return data -> kind == data.getData();
    }

    /** Puts Ishi's body at the world point (pixels) with the given speed (metres a second). */
    static void place(float x, float y, float vx, float vy) throws Exception {
        on(() -> {
            ishiBody().setTransform(x / 100f, y / 100f, 0);
            ishiBody().setLinearVelocity(vx, vy);
            ishiBody().setAngularVelocity(0);
            return null;
        });
    }

    private static Body ishiBody() {
        return GameKit.<Ishi>get(screenOf(), "ishi").getBody();
    }

    /** Moves Ishi onto the object, frame after frame, until the game has handled the touch. */
    static void touchObject(AbstractBody target) throws Exception {
        waitUntil(() -> {
            if (target instanceof DynamicBody && ((DynamicBody) target).isDestroyed()) {
                return true;
            }
            ishiBody().setTransform(target.getBody().getPosition(), 0);
            ishiBody().setLinearVelocity(0, 0);
            return false;
        }, 5);
    }

    /** Ishi's start point in pixels. */
    static Vector2 home() throws Exception {
        return on(() -> new Vector2(GameKit.<Float>get(ishi(), "startX"), GameKit.<Float>get(ishi(), "startY")).scl(100));
    }

    /** Puts Ishi back on its start point, at rest. */
    static void park() throws Exception {
        Vector2 s = home();
        place(s.x, s.y, 0, 0);
    }

    /** Whether Ishi touches a drawn rock path. */
    static boolean onPath() throws Exception {
        return on(() -> {
            for (Contact c : GameKit.<com.badlogic.gdx.physics.box2d.World>get(screenOf(), "world").getContactList()) {
                Body a = c.getFixtureA().getBody();
                Body b = c.getFixtureB().getBody();
                Body other = a == ishiBody() ? b : b == ishiBody() ? a : null;
                if (c.isTouching() && other != null && other.getUserData() instanceof BodyData
                        && "Path".equals(((BodyData) other.getUserData()).getTag())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The screen point (input coordinates) of a world point given in pixels. */
    private static int[] screenPoint(float x, float y) throws Exception {
        return on(() -> {
            Vector3 p = GameKit.<com.badlogic.gdx.graphics.Camera>get(screenOf(), "wCamera").project(new Vector3(x, y, 0));
            return new int[] {Math.round(p.x), Gdx.graphics.getHeight() - Math.round(p.y)};
        });
    }

    /** A finger drawn through the world points (pixels, x0, y0, x1, y1, ...), as a player draws. */
    static void draw(float... xy) throws Exception {
        for (int i = 0; i < xy.length; i += 2) {
            int[] p = screenPoint(xy[i], xy[i + 1]);
            if (i == 0) {
                touch(p[0], p[1], true);
            } else {
                drag(p[0], p[1]);
            }
            Thread.sleep(15);
        }
        int[] p = screenPoint(xy[xy.length - 2], xy[xy.length - 1]);
        touch(p[0], p[1], false);
    }

    /** A tap on open play space, away from the HUD and the pause button. */
    static void tap() throws Exception {
        clickStage(640, 300);
    }

    /** The text the tutorial shows, or null while it is hidden or gone. */
    static String tutorialText() throws Exception {
        return on(() -> {
            Tutorial t = get(screenOf(), "tutorial");
            return t == null || t.getStage() == null || !t.isVisible() ? null
                    : GameKit.<Label>get(t, "tutLabel").getText().toString();
        });
    }
}
