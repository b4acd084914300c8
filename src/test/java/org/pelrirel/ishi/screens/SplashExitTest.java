package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.ishi.screens.DesktopGame.*;
import static org.pelrirel.ishi.screens.MenuRecorder.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.pelrirel.ishi.dialog.ExitDialog;
import org.pelrirel.ishi.util.AssetHelper;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.LevelHolder;

/** The splash on the first and a later launch, then the exit dialog (last: its ok ends the game). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashExitTest {

    private static final MenuRecorder host = new MenuRecorder();

    @BeforeClass
    public static void launch() throws Exception {
        start(host);
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    @Test
    public void a_firstLaunchGrantsGoldOnceAndSignsInThenTheMapOpens() throws Exception {
        // The launch in start(): the splash asked for the config, waited until it was loaded as
        // well as the assets, granted the gold, asked for sign-in and opened the map.
        assertEquals(1, host.count("loadConfig"));
        assertTrue(host.count("isConfigLoaded") > 1);
        assertEquals(1, host.count("signIn"));
        assertEquals(1500, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertTrue(run(() -> AssetHelper.getInstance().isFinished()));
        assertNotNull(find(LevelHolder.class));

        // A later launch keeps the gold as it is and asks for no sign-in.
        run(() -> {
            PreferencesUtil.putInteger("gold", 20);
            game.setScreen(new SplashScreen());
        });
        waitUntil(() -> game.getScreen() instanceof MapScreen, 30);
        assertEquals(20, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertEquals(1, host.count("signIn"));
    }

    @Test
    public void b_backOpensTheExitDialogWhoseXClosesItAndWhoseOkQuits() throws Exception {
        key(Input.Keys.ESCAPE);
        ExitDialog dialog = waitFor(ExitDialog.class);
        click(button(dialog, "xBtn"));
        waitGone(dialog);
        frames(0.5f);
        assertTrue(running());
        assertTrue(game.getScreen() instanceof MapScreen);

        key(Input.Keys.BACK);
        // Touched without waiting for a frame after it: there is none.
        Button ok = button(waitFor(ExitDialog.class), "okBtn");
        Vector2 at = run(() -> ok.localToScreenCoordinates(new Vector2(ok.getWidth() / 2, ok.getHeight() / 2)));
        touch((int) at.x, (int) at.y, true);
        touch((int) at.x, (int) at.y, false);
        for (int i = 0; i < 100 && running(); i++) {
            Thread.sleep(100);
        }
        assertFalse(running());
    }
}
