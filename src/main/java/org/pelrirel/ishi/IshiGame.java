/*
 * libGDX game root that starts at a splash screen and relays platform requests to an optional
 * AndroidListener. Built with the no-argument constructor it has no listener, so each relay does
 * nothing and isConfigLoaded reports true, letting the game run without Android services.
 * setScreen disposes the screen it replaces, so a screen cannot be shown again once switched away
 * from.
 */
package org.pelrirel.ishi;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import java.util.Map;

import org.pelrirel.ishi.screens.AbstractScreen;
import org.pelrirel.ishi.screens.SplashScreen;

public class IshiGame extends Game {

    private AndroidListener androidListener;

    public IshiGame() {
    }

    public IshiGame(AndroidListener androidListener) {
        this.androidListener = androidListener;
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(Application.LOG_INFO);

        // Back key events go to the game instead of the system.
        Gdx.input.setCatchBackKey(true);
        
        setScreen(new SplashScreen());
    }

    @Override
    public void setScreen(Screen screen) {
        // The old screen is disposed only after the new one is set, so its hide runs before
        // dispose.
        Screen oldScreen = getScreen();
        super.setScreen(screen);
        if (oldScreen != null) {
            oldScreen.dispose();
        }
    }

    public void showToast(String text) {
        if (androidListener != null) {
            androidListener.showToast(text);
        }
    }

    public void loadConfig() {
        if (androidListener != null) {
            androidListener.loadConfig();
        }
    }

    public boolean isConfigLoaded() {
        // Without a listener the config counts as ready, so nothing waits on loading.
        return androidListener != null ? androidListener.isConfigLoaded() : true;
    }

    public void trackEvent(final String event, final Map<String, Object> data) {
        if (androidListener != null) {
            androidListener.trackEvent(event, data);
        }
    }

    public void showFeedback() {
        if (androidListener != null) {
            androidListener.showFeedback();
        }
    }

    public void signIn() {
        if (androidListener != null) {
            androidListener.signIn();
        }
    }

    public void showLeaderboard() {
        if (androidListener != null) {
            androidListener.showLeaderboard();
        }
    }

    public void updateLeaderboard(long score) {
        if (androidListener != null) {
            androidListener.updateLeaderboard(score);
        }
    }

    public void purchase(String productId) {
        if (androidListener != null) {
            androidListener.purchase(productId);
        }
    }

    /**
     * Requires the current screen to be an AbstractScreen, since it is cast before updateUI is
     * called.
     */
    public void updateUI() {
        ((AbstractScreen) getScreen()).updateUI();
    }
}
