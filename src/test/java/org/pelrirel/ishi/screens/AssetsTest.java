package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.ishi.dialog.BoosterDialog;
import org.pelrirel.ishi.dialog.CreditsDialog;
import org.pelrirel.ishi.dialog.ExitDialog;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.BoosterType;

/**
 * The start-up queue loads (the splash leads to the map, with its particles and glows), and every
 * dialog the map opens finds its regions, styles and fonts and draws.
 */
public class AssetsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        DesktopGame.start();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        DesktopGame.stop();
    }

    @Test
    public void everyMapDialogShows() throws Exception {
        final MapScreen map = (MapScreen) DesktopGame.screen();
        show(() -> new RunesDialog(map));
        show(() -> new ShopDialog(map));
        show(() -> new StartDialog(map, 1));
        show(() -> new StartDialog(map, 20));
        for (BoosterType type : BoosterType.values()) {
            show(() -> new BoosterDialog(map, type));
        }
        show(() -> new CreditsDialog(map));
        show(() -> new ExitDialog(map));
    }

    private static void show(Callable<Dialog> dialog) throws Exception {
        Dialog shown = DesktopGame.run(() -> dialog.call().show(DesktopGame.stage()));
        DesktopGame.frames(0.5f);
        assertNotNull(Gdx.app);
        // a region or style that fails to draw ends the game's loop
        DesktopGame.waitUntil(() -> shown.getStage() != null, 5);
        DesktopGame.run(() -> shown.remove());
    }
}
