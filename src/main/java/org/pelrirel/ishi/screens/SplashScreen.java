/*
 * Shows a full-screen splash image while the game config and assets load, then switches to the map
 * screen. On first launch it clears the launch flag, seeds 1500 gold, and triggers sign-in once
 * loading is done.
 */
package org.pelrirel.ishi.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.PreferencesUtil;

public class SplashScreen extends AbstractScreen {

    private Texture splash;
    private boolean isFirstLaunch;
    
    @Override
    protected void init() {
        // A missing key counts as a first launch. The flag is stored as false right away, so the
        // gold is seeded only once.
        isFirstLaunch = PreferencesUtil.getBoolean("isFirstLaunch", true);
        if (isFirstLaunch) {
            PreferencesUtil.putBoolean("isFirstLaunch", false);
            PreferencesUtil.putInteger("gold", 1500);
        }
        splash = new Texture("splash.png");
        game.loadConfig();
        assetHelper.load();
    }

    @Override
    protected void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);
        
        batch.begin();
        // Drawn at the real window size rather than the virtual size, so the image stretches to
        // fill the screen.
        batch.draw(splash, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // assetHelper.update() advances loading each frame. Both it and the config must report
        // done before the sound manager is created and the screen changes.
        if (assetHelper.update() && game.isConfigLoaded()) {
            SoundManager.getInstance();
            if (isFirstLaunch) {
                game.signIn();
            }
            game.setScreen(new MapScreen());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The splash texture was created directly in init, so it is disposed here.
        splash.dispose();
    }
    
}
