package com.eldavik.free.videodownloader.pro.ui.splash;

import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity;
import com.eldavik.free.videodownloader.pro.ui.main.MainFragment;
import com.eldavik.free.videodownloader.pro.ui.main.MainScreens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Each test starts from the database state set by MainScreens.
     */
    @Before
    public void freshDatabase() {
        MainScreens.freshDatabase();
    }

    @Test
    public void launcherLeadsToMainActivityOnItsHomePage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // On setup, the splash screen starts the next activity and finishes itself.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is started from the exact intent the splash screen produced.
        MainActivity main = MainScreens.startMain(next).get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainFragment") instanceof MainFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainFragment").isVisible());
        // No page is shown, so main stays on its home fragment.
        assertNull(MainScreens.shownPage(main));
    }
}
