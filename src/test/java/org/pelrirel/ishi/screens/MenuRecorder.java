package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pelrirel.ishi.AndroidListener;
import org.pelrirel.ishi.entity.BoosterType;
import org.pelrirel.ishi.entity.MapLevels;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;

/**
 * Test stand-in for the Android host of IshiGame: it records what the game asks of it. The first
 * isConfigLoaded answers false, so the splash has to wait for the config. As a Net it records the
 * links the game opens instead of opening a browser, and passes the rest on.
 */
public class MenuRecorder implements AndroidListener, Net {

    public final List<String> calls = new CopyOnWriteArrayList<>();
    private Net net;

    /** Puts this recorder in place of Gdx.net; call on the game thread. */
    public void recordLinks() {
        if (Gdx.net != this) {
            net = Gdx.net;
            Gdx.net = this;
        }
    }

    /**
     * Sets the player's progress through PreferencesUtil (stars on the first levels, gold, runes as
     * after 5 - runes losses, no boosters) and opens a new map on it.
     */
    public static void openMap(int starredLevels, int gold, int runes) throws Exception {
        DesktopGame.run(() -> {
            for (int i = 1; i <= MapLevels.lastLevel(); i++) {
                PreferencesUtil.putInteger(String.format(PreferencesUtil.LEVEL_STARS, i), i <= starredLevels ? 1 + i % 3 : 0);
            }
            for (BoosterType type : BoosterType.values()) {
                PreferencesUtil.remove(String.format(PreferencesUtil.BOOSTER_COUNT, type.name()));
                PreferencesUtil.remove(String.format(PreferencesUtil.FREE_BOOSTER, type.name()));
            }
            PreferencesUtil.putInteger(PreferencesUtil.COINS, gold);
            PreferencesUtil.putInteger(PreferencesUtil.LIVES, runes);
            PreferencesUtil.putLong(PreferencesUtil.LIVES_READY_AT, runes < 5 ? TimeUtils.millis() + (5 - runes) * 600000L - 5000 : 0);
            DesktopGame.game.setScreen(new MapScreen());
        });
        DesktopGame.frames(0.5f);
        DesktopGame.settle();
    }

    /** Waits for a visible actor of the type on the stage, and for its dialog to finish showing. */
    public static <T extends Actor> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            T actor = DesktopGame.find(type);
            if (actor != null) {
                DesktopGame.frames(0.4f);
                return actor;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits until the actor has left the stage. */
    public static void waitGone(Actor actor) throws Exception {
        DesktopGame.waitUntil(() -> actor.getStage() == null, 5);
    }

    /** The texts of the labels under the group. */
    public static List<String> texts(Group group) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Label label : DesktopGame.findAll(group, Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** The atlas names of the images under the group. */
    public static List<String> regions(Group group) throws Exception {
        List<String> names = new ArrayList<>();
        for (Image image : DesktopGame.findAll(group, Image.class)) {
            if (image.getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) image.getDrawable()).getRegion() instanceof AtlasRegion) {
                names.add(((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name);
            }
        }
        return names;
    }

    /** The visible button of the skin style under the group (the stage if null). */
    public static Button button(Group group, String style) throws Exception {
        Button.ButtonStyle wanted = AssetHelper.getInstance().getSkin().get(style, Button.ButtonStyle.class);
        for (Button button : DesktopGame.findAll(group, Button.class)) {
            if (button.getStyle() == wanted) {
                return button;
            }
        }
        throw new AssertionError("no " + style + " button");
    }

    public int count(String call) {
        return (int) calls.stream().filter(call::equals).count();
    }

    @Override
    public boolean isConfigLoaded() {
        calls.add("isConfigLoaded");
        return count("isConfigLoaded") > 1;
    }

    @Override
    public void loadConfig() {
        calls.add("loadConfig");
    }

    @Override
    public void signIn() {
        calls.add("signIn");
    }

    @Override
    public void purchase(String sku) {
        calls.add("purchase " + sku);
    }

    @Override
    public boolean openURI(String uri) {
        calls.add("open " + uri);
        return true;
    }

    @Override
    public void showToast(String text) {
        calls.add("toast " + text);
    }

    @Override
    public void trackEvent(String event, java.util.Map<String, Object> data) {
    }

    @Override
    public void showFeedback() {
    }

    @Override
    public void showLeaderboard() {
    }

    @Override
    public void updateLeaderboard(long score) {
    }

    @Override
    public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
        net.sendHttpRequest(request, listener);
    }

    @Override
    public void cancelHttpRequest(HttpRequest request) {
        net.cancelHttpRequest(request);
    }

    @Override
    public ServerSocket newServerSocket(Protocol protocol, String host, int port, ServerSocketHints hints) {
        return net.newServerSocket(protocol, host, port, hints);
    }

    @Override
    public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
        return net.newServerSocket(protocol, port, hints);
    }

    @Override
    public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
        return net.newClientSocket(protocol, host, port, hints);
    }
}
