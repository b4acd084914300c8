package org.pelrirel.ishi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheGameFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        IshiFragment fragment = (IshiFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IshiFragment.TAG);
        assertNotNull(fragment);
        assertNotNull(fragment.getView());
        assertSame(fragment, Gdx.app);
        assertTrue(Gdx.app.getApplicationListener() instanceof IshiGame);
    }
}
