/*
 * Robolectric tests of purchases made through IshiFragment.purchase. The static IabHelper.store is
 * a function from SKU and payload to a Purchase, and it decides how each purchase ends. Before
 * each test a device id is set, a mocked MapScreen becomes the game's screen so the UI update can
 * be verified, the coin balance is noted and tracked events are cleared. After each test store
 * goes back to null.
 */
package org.pelrirel.ishi.biling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import android.provider.Settings;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.ishi.IshiFragment;
import org.pelrirel.ishi.IshiGame;
import org.pelrirel.ishi.MainActivity;
import org.pelrirel.ishi.screens.MapScreen;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Purchases through the fragment; the billing stand-in answers unpaid unless this test sets IabHelper.store. */
@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {

    private IshiFragment fragment;
    private MapScreen screen;
    private int gold;

    @Before
    public void startWithAScreenTheGameCanUpdate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase sends this ANDROID_ID as its payload, as the payloads list in the first
        // test shows.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        fragment = (IshiFragment) activity.getSupportFragmentManager().findFragmentByTag(IshiFragment.TAG);
        screen = mock(MapScreen.class); // no GL under Robolectric, so no real screen
        ((IshiGame) Gdx.app.getApplicationListener()).setScreen(screen);
        // Coin checks compare against this starting balance, not against zero.
        gold = PreferencesUtil.getInteger(PreferencesUtil.COINS, 0);
        TrackerService.events.clear();
    }

    @After
    public void unpaid() {
        IabHelper.store = null;
    }

    @Test
    public void paidPurchaseAddsGoldWithBonusUpdatesTheUiAndIsTracked() {
        List<String> payloads = new ArrayList<>();
        IabHelper.store = (sku, payload) -> {
            payloads.add(payload);
            return new Purchase(sku, payload);
        };

        fragment.purchase("offer_3");

        assertEquals(List.of("device-7"), payloads);
        // offer_3 gives 4000 gold plus a 500 bonus, 4500 in all, and that sum is also the amount
        // tracked with the price 9.99.
        assertEquals(gold + 4000 + 500, PreferencesUtil.getInteger(PreferencesUtil.COINS, 0));
        verify(screen).updateUI();
        TrackerService.Event event = TrackerService.events.get(0);
        assertEquals("iapPurchase", event.name);
        assertEquals(Map.of("packageId", "offer_3", "price", 9.99, "amount", 4500), event.data);
    }

    @Test
    public void unpaidOrForeignPurchaseAddsNothing() {
        // With store null this purchase is unpaid. The second purchase returns one whose payload
        // is not "device-7", so it is refused as well.
        fragment.purchase("offer_3");
        IabHelper.store = (sku, payload) -> new Purchase(sku, "another-device");
        fragment.purchase("offer_3");

        assertEquals(gold, PreferencesUtil.getInteger(PreferencesUtil.COINS, 0));
        verify(screen, never()).updateUI();
        // Since events were cleared before the test, an empty list shows that neither refused
        // purchase was tracked.
        assertTrue(TrackerService.events.isEmpty());
    }
}
