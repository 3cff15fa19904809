package com.eldavik.free.videodownloader.pro.ui.multiwindow;

import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.dbRun;
import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.db;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.startMain;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.shownUrl;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.shownPage;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.data.download.TabBean;
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository;
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity;
import com.eldavik.free.videodownloader.pro.ui.multiwindow.widget.WindowStackView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    @Before
    public void clearTabs() {
        // TabManager is a singleton that outlives each test, so both its in-memory tabs and the
        // stored tab notes are cleared.
        TabManager.INSTANCE.clearTabs();
        dbRun(TabNoteRepository.Companion.getInstance()::clear);
    }

    private static TabBean tab(String title, boolean foreground) {
        // The url is built from the title, so every tab differs. The 8×8 bitmap gives a non-null
        // screenshot that must survive a restart.
        return new TabBean("", title, "http://127.0.0.1/" + title, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                foreground, 2, title);
    }

    private static WindowStackView openStack(MainActivity activity) {
        // Tapping the tabs view opens MultiWindowFragment. Its view exists only after the
        // transaction runs.
        activity.findViewById(R.id.viewTabs).performClick();
        waitFor(() -> {
            Fragment grid = activity.getSupportFragmentManager().findFragmentByTag("MultiWindowFragment");
            return grid != null && grid.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("MultiWindowFragment")
                .requireView().findViewById(R.id.ucStackView);
    }

    private static void assertInStep(WindowStackView stack) {
        List<TabBean> tabs = TabManager.INSTANCE.getTabs();
        // The stack must have one child per tab, in the same order and with the same title.
        assertEquals(tabs.size(), stack.getChildCount());
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = stack.getChildAt(i).findViewById(R.id.tvTabItemTitle);
            assertEquals(tabs.get(i).getTitle(), title.getText().toString());
        }
    }

    @Test
    public void tabsAreSavedOnExitAndBackOnTheNextStart() {
        ActivityController<MainActivity> first = startMain(null);
        TabManager.INSTANCE.addTab(tab("one", false));
        TabManager.INSTANCE.addTab(tab("two", true));

        // Back asks for confirmation. Confirming stores the tabs, so the wait is for both rows to
        // be saved.
        first.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> db(TabNoteRepository.Companion.getInstance()::getAll).size() == 2);
        first.pause().stop().destroy();
        // In-memory tabs are cleared, so the second start can only get them back from storage.
        TabManager.INSTANCE.clearTabs();

        startMain(null);
        List<TabBean> tabs = TabManager.INSTANCE.getTabs();
        assertEquals(2, tabs.size());
        assertEquals("one", tabs.get(0).getTitle());
        assertEquals("http://127.0.0.1/two", tabs.get(1).getUrl());
        assertTrue(tabs.get(1).isForeground());
        assertNotNull(tabs.get(1).getScreenBitmap());
    }

    @Test
    public void newTabFromTheStackOpensTheQuickSiteWhileTheOldTabKeepsItsPage() {
        String first = "http://127.0.0.1:9/first";
        MainActivity activity = startMain(new Intent().putExtra("intent_url", first)).get();
        waitFor(() -> first.equals(shownUrl(activity)));
        WebView web = webView(shownPage(activity));
        // Finishing the page by hand lets the tab record the page as loaded before the stack
        // opens.
        shadowOf(web).getWebViewClient().onPageFinished(web, first);

        openStack(activity);
        activity.getSupportFragmentManager().findFragmentByTag("MultiWindowFragment")
                .requireView().findViewById(R.id.ivTabAdd).performClick();
        waitFor(() -> TabManager.INSTANCE.getTabCount() == 2);
        RecyclerView sites = activity.findViewById(R.id.recyclerRecommend);
        waitFor(() -> sites.getChildCount() == 10);
        sites.getChildAt(6).performClick();

        waitFor(() -> "https://www.google.com/".equals(shownUrl(activity)));
        TabBean old = TabManager.INSTANCE.getTabs().get(0);
        assertFalse(old.isForeground());
        assertEquals(first, old.getUrl());
        // The old tab's fragment is found by its tab id as tag. It must still exist but not be the
        // page shown.
        Fragment oldPage = activity.getSupportFragmentManager().findFragmentByTag(old.getTabId());
        assertNotNull(oldPage);
        assertNotSame(oldPage, shownPage(activity));
    }

    @Test
    public void rotationKeepsTheTabsAndTheShownPage() {
        String url = "http://127.0.0.1:9/rotated";
        ActivityController<MainActivity> controller = startMain(new Intent().putExtra("intent_url", url));
        MainActivity activity = controller.get();
        waitFor(() -> url.equals(shownUrl(activity)));
        TabManager.INSTANCE.addTab(tab("other", false));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        waitFor(() -> controller.get().findViewById(R.id.viewTabs).isEnabled());

        // The same instance shows the activity handled the rotation itself instead of being
        // recreated.
        assertSame(activity, controller.get());
        assertEquals(2, TabManager.INSTANCE.getTabCount());
        assertEquals(url, shownUrl(controller.get()));
    }

    @Test
    public void closingAndAddingTabsKeepsTheStackInStepWithTabManager() {
        MainActivity activity = startMain(null).get();
        TabManager.INSTANCE.addTab(tab("one", false));
        TabManager.INSTANCE.addTab(tab("two", false));
        // none is in the foreground, so opening the grid does not retitle one with the shown page
        TabManager.INSTANCE.addTab(tab("three", false));

        WindowStackView stack = openStack(activity);
        waitFor(() -> stack.getChildCount() == 3);
        assertInStep(stack);

        // Closing the middle tab ("two") leaves "one" and "three", so "three" moves to index 1.
        stack.getChildAt(1).findViewById(R.id.ivTabItemClose).performClick();
        waitFor(() -> TabManager.INSTANCE.getTabCount() == 2);
        assertInStep(stack);
        assertEquals("three", TabManager.INSTANCE.getTabs().get(1).getTitle());

        activity.getSupportFragmentManager().findFragmentByTag("MultiWindowFragment")
                .requireView().findViewById(R.id.ivTabAdd).performClick();
        waitFor(() -> TabManager.INSTANCE.getTabCount() == 3);
        // Reopening the stack after the add must rebuild it with all three tabs.
        assertInStep(openStack(activity));
    }
}
