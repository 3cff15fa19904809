package com.eldavik.free.videodownloader.pro.ui.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import com.eldavik.free.videodownloader.pro.ViewIds;
import com.eldavik.free.videodownloader.pro.data.DatabaseRule;
import com.eldavik.free.videodownloader.pro.ui.main.web.WebFragment;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives MainActivity in tests: waits for its background work and finds the page it shows. */
public final class MainScreens {

    /**
     * Each test's app has its own files, so the database and the repositories cached by an earlier
     * test are dropped and reopen on first use.
     */
    public static void freshDatabase() {
        DatabaseRule.freshDatabase();
    }

    /** Runs the main looper (and its clock) until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 20 ms looper time plus a 20 ms sleep give up after about 8 s of each,
        // which bounds every wait in these tests.
        for (int i = 0; i < 400; i++) {
            // idleFor moves the paused main looper's clock forward, so delayed posts also run. The
            // sleep then gives background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed and retried.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Starts MainActivity and waits until its stored tabs are loaded and the intent handled. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> controller.get().findViewById(ViewIds.viewTabs).isEnabled());
        return controller;
    }

    /**
     * Returns the first WebFragment that is added, attached and has a view. It returns null when
     * no tab page is on screen.
     */
    public static WebFragment shownPage(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment && f.isAdded() && !f.isDetached() && f.getView() != null) return (WebFragment) f;
        }
        return null;
    }

    public static WebView webView(WebFragment page) {
        // Expects the WebView to be the first child of the frame. Any other layout fails with a
        // cast or null error here.
        return (WebView) ((ViewGroup) page.requireView().findViewById(ViewIds.frame)).getChildAt(0);
    }

    /** The url the shown web page was last told to load, or null while the home page shows. */
    public static String shownUrl(MainActivity activity) {
        WebFragment page = shownPage(activity);
        // This is the url most recently passed to loadUrl on the shadow, not a navigation the page
        // made itself.
        return page == null ? null : shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** The row of a list whose text view shows the text, or null. */
    public static View rowShowing(RecyclerView list, int textViewId, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view counts as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textViewId);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
