/*
 * Drives the map screen of one running game whose Android host is a MenuRecorder. Tests click
 * actors, then read back stored preferences, the labels and atlas regions under actors, and the
 * calls the host logged. launch starts the game with that host and, on the game thread, puts it in
 * place of Gdx.net so opened links are logged. Each test calls openMap, which rewrites stars,
 * boosters, gold and runes and sets a new MapScreen. inView, refill and soundFlag find an actor's
 * place, the 350 button and SoundManager's private flags.
 */
package org.pelrirel.ishi.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.ishi.screens.DesktopGame.*;
import static org.pelrirel.ishi.screens.MenuRecorder.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.TimeUtils;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.ishi.custom.CaveGlow;
import org.pelrirel.ishi.dialog.CreditsDialog;
import org.pelrirel.ishi.dialog.RunesDialog;
import org.pelrirel.ishi.dialog.ShopDialog;
import org.pelrirel.ishi.dialog.StartDialog;
import org.pelrirel.ishi.entity.ShopItem;
import org.pelrirel.ishi.entity.SoundManager;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.pelrirel.ishi.view.CoinsHolder;
import org.pelrirel.ishi.view.LevelHolder;
import org.pelrirel.ishi.view.RunesHolder;
import org.pelrirel.ishi.view.ShopColumn;
import org.pelrirel.ishi.view.Volcano;

/** The map and its menu: levels, runes, coins and shop, settings. Each test opens a map of its own. */
public class MapMenuTest {

    /**
     * Shared by all tests, so calls grows over the class and searches must allow for earlier
     * entries.
     */
    private static final MenuRecorder host = new MenuRecorder();

    @BeforeClass
    public static void launch() throws Exception {
        start(host);
        // From here on openURI lands in host.calls instead of opening a browser.
        run(host::recordLinks);
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    @Test
    public void mapUnlocksLevelsUpToTheFirstWithoutStarsAndGlowsThereInView() throws Exception {
        // openMap gives level i 1 + i % 3 stars, so levels 1 to 6 get 2, 3, 1, 2, 3, 1.
        openMap(6, 0, 5);
        // Stars on level 8 do not open it: level 7 has none.
        run(() -> {
            PreferencesUtil.putInteger("level8_stars", 3);
            // A new MapScreen, so the map is built from the changed stars.
            game.setScreen(new MapScreen());
        });
        List<LevelHolder> levels = findAll(null, LevelHolder.class);
        // The map shows 19 level holders; level 20 is the volcano, checked below.
        assertEquals(19, levels.size());
        for (int i = 1; i <= 19; i++) {
            LevelHolder level = levels.get(i - 1);
            List<String> stars = new ArrayList<>();
            for (String region : regions(level)) {
                if (region.startsWith("stars")) {
                    stars.add(region);
                }
            }
            // Open are the six starred levels and the first without stars, 7; level 8 stays locked
            // despite its 3 stars.
            assertEquals("level " + i, i <= 7, level.isTouchable());
            assertEquals("level " + i, i <= 7, texts(level).contains(String.valueOf(i)));
            // Only starred levels show a stars region named after their count: level 4 gets 1 + 4
            // % 3 = 2 and shows stars2, while level 7, open but unstarred, shows none.
            assertEquals("level " + i, i <= 6 ? List.of("stars" + (1 + i % 3)) : List.of(), stars);
            // Only level 7, the first without stars, carries a CaveGlow.
            assertEquals("level " + i, i == 7, !findAll(level, CaveGlow.class).isEmpty());
        }
        // The map must scroll level 7 into view by itself.
        waitUntil(() -> inView(levels.get(6)), 5);
        Volcano volcano = find(Volcano.class);
        assertTrue(regions(volcano).contains("locked_volcano"));
        assertTrue(findAll(volcano, CaveGlow.class).isEmpty());

        // Neither a locked level nor the locked volcano starts.
        assertTrue(run(() -> inView(levels.get(7))));
        // Level 8 is shown to be in view first, so a click with no result is down to the lock, not
        // to an actor off screen.
        click(levels.get(7));
        ScrollPane map = find(ScrollPane.class);
        run(() -> {
            // Jumps the pane to scroll position 0 at once, as updateVisualScroll skips the smooth
            // scroll, so the volcano is in view for the click.
            map.setScrollY(0);
            map.updateVisualScroll();
        });
        frames(0.2f);
        assertTrue(run(() -> inView(volcano)));
        click(volcano);
        frames(0.5f);
        // Neither click opened a StartDialog, even after 0.5 of frames.
        assertNull(find(StartDialog.class));

        // Stars on every level before it open the volcano, level 20, which then glows in view.
        openMap(19, 0, 5);
        // openMap(19, ...) stars levels 1 to 19, so the volcano loses locked_volcano and gains a
        // CaveGlow.
        Volcano open = find(Volcano.class);
        assertFalse(regions(open).contains("locked_volcano"));
        assertFalse(findAll(open, CaveGlow.class).isEmpty());
        waitUntil(() -> inView(open), 5);
        click(open);
        // The open volcano starts level 20.
        assertTrue(texts(waitFor(StartDialog.class)).contains("Level 20"));
    }

    @Test
    public void runesComeBackOneEveryTenMinutesAfterEachLossAndTheHolderCountsDown() throws Exception {
        openMap(0, 0, 5);
        RunesHolder holder = find(RunesHolder.class);
        // Five runes is full: the holder shows the count and FULL instead of a timer.
        assertEquals(List.of("5", "FULL"), texts(holder));

        // Two losses: the second rune comes back ten minutes after the first.
        run(() -> {
            // Two runes taken, then updateUI so the holder reads the new count.
            screen().takeLive();
            screen().takeLive();
            screen().updateUI();
        });
        long wait = run(() -> PreferencesUtil.getLong("ready_at") - TimeUtils.millis());
        // Two missing runes at ten minutes each put ready_at 1200000 ms ahead; the bounds allow up
        // to 10 s between setting it and reading the clock.
        assertTrue(wait > 1190000 && wait <= 1200000);
        frames(0.2f);
        assertEquals("3", texts(holder).get(0));
        // The timer shows the next rune's time, 10:00 at first or 9:59 once a second has passed.
        assertTrue(texts(holder).get(1), texts(holder).get(1).matches("(10|9):\\d\\d"));

        // Ten minutes later one rune is back, ten more and all are.
        for (int runes = 4; runes <= 5; runes++) {
            run(() -> {
                // Moving ready_at 600000 ms, ten minutes, into the past makes updateUI restore one
                // rune per step: 3 to 4, then 4 to 5.
                PreferencesUtil.putLong("ready_at", PreferencesUtil.getLong("ready_at") - 600000);
                screen().updateUI();
            });
            assertEquals(runes, (int) run(() -> PreferencesUtil.getInteger("current_lives", 0)));
        }
        // Once full, ready_at is back to 0, as openMap sets it for five runes.
        assertEquals(0L, (long) run(() -> PreferencesUtil.getLong("ready_at")));
        frames(0.2f);
        assertEquals(List.of("5", "FULL"), texts(holder));

        // The holder's countdown brings a rune back when it ends.
        run(() -> {
            PreferencesUtil.putInteger("current_lives", 4);
            // One rune due in 2500 ms; no updateUI follows, so the holder's own countdown has to
            // restore it.
            PreferencesUtil.putLong("ready_at", TimeUtils.millis() + 2500);
            screen().updateUI();
        });
        assertEquals("4", texts(holder).get(0));
        waitUntil(() -> PreferencesUtil.getInteger("current_lives", 0) == 5, 6);
        frames(0.2f);
        assertEquals(List.of("5", "FULL"), texts(holder));
    }

    @Test
    public void runesDialogRefillsFor350GoldOrClosesAndOpensTheShop() throws Exception {
        // 400 gold and 2 runes: enough for the 350 refill, leaving 50.
        openMap(0, 400, 2);
        click(find(RunesHolder.class));
        RunesDialog dialog = waitFor(RunesDialog.class);
        assertTrue(texts(dialog).contains("2"));
        click(refill(dialog));
        // A second tap while the dialog shrinks away does nothing (nor opens the shop).
        click(refill(dialog));
        waitGone(dialog);
        assertNull(find(ShopDialog.class));
        // 350 was taken once: 400 - 350 = 50.
        assertEquals(50, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertEquals(5, (int) run(() -> PreferencesUtil.getInteger("current_lives", 0)));
        // Exactly one toast, so the second click raised none.
        assertEquals(1, host.count("toast Refill complete!"));
        assertEquals(List.of("5", "FULL"), texts(find(RunesHolder.class)));
        assertEquals(List.of("50"), texts(find(CoinsHolder.class)));

        // 349 gold is one short of the refill, so the button opens the shop and spends nothing.
        openMap(0, 349, 2);
        click(find(RunesHolder.class));
        click(refill(waitFor(RunesDialog.class)));
        assertNotNull(waitFor(ShopDialog.class));
        assertEquals(349, (int) run(() -> PreferencesUtil.getInteger("gold", 0)));
        assertEquals(2, (int) run(() -> PreferencesUtil.getInteger("current_lives", 0)));
    }

    @Test
    public void coinsHolderShowsTheGoldAndOpensTheShopWhosePriceButtonsBuyTheirOffer() throws Exception {
        openMap(0, 1234, 5);
        CoinsHolder coins = find(CoinsHolder.class);
        assertEquals(List.of("1234"), texts(coins));
        click(coins);
        ShopDialog shop = waitFor(ShopDialog.class);
        // The shop has its own CoinsHolder with the same gold.
        assertEquals(List.of("1234"), texts(findAll(shop, CoinsHolder.class).get(0)));
        List<ShopColumn> offers = findAll(shop, ShopColumn.class);
        // Six columns, in the order of ShopItem.values(), whose price and sku each one must show
        // and send.
        assertEquals(6, offers.size());
        // Each column sits two levels under the shop's ScrollPane; scrolling to each in turn puts
        // its price button on screen for the click.
        ScrollPane pane = (ScrollPane) offers.get(0).getParent().getParent();
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < offers.size(); i++) {
            ShopColumn offer = offers.get(i);
            run(() -> {
                pane.scrollTo(offer.getX(), offer.getY(), offer.getWidth(), offer.getHeight());
                pane.updateVisualScroll();
            });
            frames(0.1f);
            TextButton price = findAll(offer, TextButton.class).get(0);
            // The price text is a dollar sign followed by the matching ShopItem's price().
            assertEquals("$" + ShopItem.values()[i].price(), price.getText().toString());
            click(price);
            asked.add("purchase " + ShopItem.values()[i].sku());
        }
        List<String> purchases = new ArrayList<>();
        // Only purchase calls are kept from the shared log, and their order must match the clicks.
        for (String call : host.calls) {
            if (call.startsWith("purchase ")) {
                purchases.add(call);
            }
        }
        assertEquals(asked, purchases);
    }

    @Test
    public void settingsFanOutSoundMusicMoreGamesAndCreditsThenFoldAway() throws Exception {
        run(() -> {
            // Both toggles start on, as openMap does not reset them.
            PreferencesUtil.putBoolean("sound_off", false);
            PreferencesUtil.putBoolean("music_off", false);
        });
        openMap(0, 0, 5);
        Button settings = button(null, "settings");
        click(settings);
        // Lets the fan-out finish before positions are read.
        frames(0.4f);
        String[] styles = {"soundBtn", "musicBtn", "moreGames", "creditsBtn"};
        List<Button> fan = new ArrayList<>();
        for (int i = 0; i < styles.length; i++) {
            fan.add(button(null, styles[i]));
            // The fan stacks upward 91 apart from 20: soundBtn at 4 * 91 + 20 = 384, then 293, 202
            // and creditsBtn at 111, each within 0.5.
            assertEquals(styles[i], (4 - i) * 91 + 20, fan.get(i).getY(), 0.5f);
        }

        click(fan.get(0));
        assertTrue(run(() -> PreferencesUtil.getBoolean("sound_off")));
        // The stored flag and SoundManager's own field must change together.
        assertFalse(soundFlag("playSounds"));
        click(fan.get(1));
        assertTrue(run(() -> PreferencesUtil.getBoolean("music_off")));
        assertFalse(soundFlag("playMusic"));
        click(fan.get(0));
        assertFalse(run(() -> PreferencesUtil.getBoolean("sound_off")));
        assertTrue(soundFlag("playSounds"));

        // The store link, as the desktop backend opens only what java.net.URI reads.
        click(fan.get(2));
        // Keeps the last recorded link, since calls holds every call since launch.
        String link = null;
        for (String call : host.calls) {
            link = call.startsWith("open ") ? call.substring(5) : link;
        }
        // new URI throws on a malformed link, and its host must be the store's.
        assertEquals("play.google.com", new URI(link).getHost());

        click(fan.get(3));
        CreditsDialog credits = waitFor(CreditsDialog.class);
        assertTrue(texts(credits).stream().anyMatch(text -> text.startsWith("Game Design")));
        // The small x button closes the credits.
        click(button(credits, "xSmallBtn"));
        waitGone(credits);

        click(settings);
        frames(0.5f);
        // Folded away, each fan button has left the stage, not just been hidden.
        for (Button button : fan) {
            assertNull(button.getStage());
        }
        // Fanned out again, the toggles show what is stored.
        click(settings);
        frames(0.4f);
        // Sound was switched back on and music left off, so soundBtn is unchecked and musicBtn
        // checked.
        assertFalse(button(null, "soundBtn").isChecked());
        assertTrue(button(null, "musicBtn").isChecked());
    }

    private static boolean inView(Actor actor) {
        // Only the centre's y is tested against 0 and 720, as the map scrolls vertically.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return centre.y > 0 && centre.y < 720;
    }

    private static TextButton refill(RunesDialog dialog) throws Exception {
        for (TextButton button : findAll(dialog, TextButton.class)) {
            // The refill button is told apart by its label, 350.
            if (button.getText().toString().equals("350")) {
                return button;
            }
        }
        throw new AssertionError("no refill button");
    }

    /** What SoundManager goes by when it plays. */
    private static boolean soundFlag(String name) throws Exception {
        // Reads SoundManager's private boolean by reflection, on the game thread like every other
        // read here.
        Field flag = SoundManager.class.getDeclaredField(name);
        flag.setAccessible(true);
        return run(() -> flag.getBoolean(SoundManager.getInstance()));
    }
}
