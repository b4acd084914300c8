package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.pelrirel.ishi.AndroidListener;
import org.pelrirel.ishi.IshiGame;

/**
 * Runs the real IshiGame on the desktop backend (as DesktopLauncher joins it, under Xvfb) in a
 * thread of its own, with preferences in target/ instead of the player's. Each test class gets
 * its own JVM (surefire reuseForks=false), so one game per class.
 */
public final class DesktopGame {

    public static IshiGame game;
    private static Thread loop;

    private DesktopGame() {
    }

    /** Starts the game with fresh preferences and waits for the map. */
    public static void start() throws Exception {
        start(null);
    }

    /** The same, with an AndroidListener for the game (it must answer isConfigLoaded), when one is given. */
    public static void start(AndroidListener listener) throws Exception {
        deleteDir(new File("target/test-prefs"));
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.setPreferencesConfig("target/test-prefs/", Files.FileType.Local);
        game = listener == null ? new IshiGame() : new IshiGame(listener);
        loop = new Thread(() -> new Lwjgl3Application(game, config), "gdx");
        loop.setDaemon(true);
        loop.start();
        waitUntil(() -> game.getScreen() instanceof MapScreen, 60);
        settle();
    }

    /**
     * Waits until the screen has been drawn (its stage laid out) and its scroll panes have come to
     * rest where their layout scrolls them, so that actors are where a click will look for them.
     */
    public static void settle() throws Exception {
        long frame = run(() -> Gdx.graphics.getFrameId());
        waitUntil(() -> Gdx.graphics.getFrameId() > frame + 1 && collect(stage().getRoot(), ScrollPane.class,
                new java.util.ArrayList<>()).stream().allMatch(s -> s.getVisualScrollY() == s.getScrollY()), 10);
    }

    /** Ends the application and waits for its loop to stop. */
    public static void stop() throws Exception {
        if (loop != null && loop.isAlive()) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            loop.join(20000);
        }
    }

    /** Runs code on the game's thread and returns its result. */
    public static <T> T run(Callable<T> code) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable code) throws Exception {
        run(() -> {
            code.run();
            return null;
        });
    }

    /** Waits, frame after frame, until the condition holds on the game's thread. */
    public static void waitUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            if (loop != null && !loop.isAlive()) {
                throw new AssertionError("the game stopped");
            }
            if (Gdx.app != null && Boolean.TRUE.equals(run(condition))) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Lets the game run for a while. */
    public static void frames(float seconds) throws Exception {
        Thread.sleep((long) (seconds * 1000));
        run(() -> null);
    }

    public static AbstractScreen screen() {
        return (AbstractScreen) game.getScreen();
    }

    public static Stage stage() {
        return screen().stage;
    }

    /** The first visible actor of the given type on the current stage, or null. */
    public static <T extends Actor> T find(Class<T> type) throws Exception {
        return run(() -> find(stage().getRoot(), type));
    }

    @SuppressWarnings("unchecked")
    static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && child.isVisible()) {
                return (T) child;
            }
            if (child instanceof Group && child.isVisible()) {
                T found = find((Group) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible actor of the given type under the group (the stage root if null), in drawing order. */
    public static <T extends Actor> java.util.List<T> findAll(Group group, Class<T> type) throws Exception {
        return run(() -> collect(group == null ? stage().getRoot() : group, type, new java.util.ArrayList<T>()));
    }

    static <T extends Actor> java.util.List<T> collect(Group group, Class<T> type, java.util.List<T> found) {
        for (Actor a : group.getChildren()) {
            if (a.isVisible() && type.isInstance(a)) {
                found.add(type.cast(a));
            }
            if (a.isVisible() && a instanceof Group) {
                collect((Group) a, type, found);
            }
        }
        return found;
    }

    /** Whether the application's loop still runs. */
    public static boolean running() {
        return loop != null && loop.isAlive();
    }

    /** Touches the centre of an actor through the screen's input processor, as a player does. */
    public static void click(Actor actor) throws Exception {
        Vector2 p = run(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        clickStage(p.x, p.y);
    }

    /** Touches a point given in stage coordinates (1280x720). */
    public static void clickStage(float x, float y) throws Exception {
        Vector2 s = run(() -> stage().stageToScreenCoordinates(new Vector2(x, y)));
        touch((int) s.x, (int) s.y, true);
        touch((int) s.x, (int) s.y, false);
        frames(0.1f);
    }

    /** A touch down or up at screen coordinates. */
    public static void touch(int x, int y, boolean down) throws Exception {
        run(() -> down ? Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT)
                : Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT));
    }

    /** A drag to screen coordinates, while touched. */
    public static void drag(int x, int y) throws Exception {
        run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
    }

    public static void key(int keycode) throws Exception {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode) | Gdx.input.getInputProcessor().keyUp(keycode));
        frames(0.1f);
    }

    /** Where the stage point lies on screen, for touches. */
    public static Vector2 toScreen(float x, float y) throws Exception {
        return run(() -> stage().stageToScreenCoordinates(new Vector2(x, y)));
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}
