package com.eldavik.free.videodownloader.pro.ui.settings;

import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.dbRun;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.AppUtils;
import com.eldavik.free.videodownloader.pro.download.FileUtils;
import com.eldavik.free.videodownloader.pro.download.GlideCacheUtils;
import com.eldavik.free.videodownloader.pro.download.SharedPrefs;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadActivity;
import com.eldavik.free.videodownloader.pro.ui.settings.path.FilePathActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Depth-first walk that adds the root and every descendant of the given type, in layout order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /**
     * Returns the first row whose title equals the string; throws AssertionError if no row
     * matches.
     */
    private static QMUICommonListItemView row(Activity settings, int titleRes) {
        List<QMUICommonListItemView> rows = new ArrayList<>();
        collect(settings.findViewById(R.id.groupListView), QMUICommonListItemView.class, rows);
        for (QMUICommonListItemView row : rows) {
            if (settings.getString(titleRes).contentEquals(row.getText())) return row;
        }
        throw new AssertionError("no row " + settings.getString(titleRes));
    }

    /**
     * First switch inside the row. Throws IndexOutOfBoundsException if the row has none.
     */
    private static CompoundButton switchOf(Activity settings, int titleRes) {
        List<CompoundButton> switches = new ArrayList<>();
        collect(row(settings, titleRes), CompoundButton.class, switches);
        return switches.get(0);
    }

    /** Taps a row that opens a list dialog and picks the entry at index. */
    private static void choose(Activity settings, int titleRes, int index) {
        row(settings, titleRes).performClick();
        List<QMUIDialogMenuItemView> items = new ArrayList<>();
        // The latest dialog is the one the click just opened; index counts its menu items in
        // layout order.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), QMUIDialogMenuItemView.class, items);
        items.get(index).performClick();
    }

    /**
     * A new instance each call, so a second open reads values back from storage, not from old
     * views.
     */
    private static ActivityController<SettingsActivity> openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @Test
    public void eachSwitchAndChoiceIsStoredAndReadBackByItsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs prefs = SharedPrefs.Companion.getInstance();
        // Fixed starting values make each click flip a known state. Wifi-only is not fixed, so it
        // is read from its switch.
        prefs.putBoolean("key_using_default_video_player", true);
        prefs.putBoolean("notification_enable", true);
        prefs.putBoolean("key_download_notification_disable", false);
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        boolean wifiOnly = switchOf(settings, R.string.setting_download_wifi).isChecked();

        switchOf(settings, R.string.setting_download_wifi).performClick();
        switchOf(settings, R.string.settings_using_default_video_player).performClick();
        switchOf(settings, R.string.setting_enable_notification).performClick();
        switchOf(settings, R.string.setting_enable_download_notification).performClick();
        // Index 2 is the third entry, read back as a count of 3.
        choose(settings, R.string.setting_download_max_count, 2);
        // Index 1 is the second engine, shown as Bing and matching SEARCH_LIST[1].
        choose(settings, R.string.setting_browser_search_engine, 1);

        // Every default passed is the opposite of the expected value (true, or 5 for 3), so a
        // missing write fails.
        assertEquals(!wifiOnly, prefs.getBoolean("key_is_only_wifi", true));
        assertFalse(prefs.getBoolean("key_using_default_video_player", true));
        assertFalse(prefs.getBoolean("notification_enable", true));
        // The key means disabled, so switching the notification off stores true.
        assertTrue(prefs.getBoolean("key_download_notification_disable", false));
        assertEquals(3, prefs.getInt("key_max_network_thread_count", 5));
        // the address bar searches with the chosen engine, and the notification service is told
        assertTrue(AppUtils.getSearchUrl("cats").startsWith(AppUtils.SEARCH_LIST[1]));
        Intent service;
        // Other services may have been started earlier, so the queue is drained until the one with
        // action_close.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !"action_close".equals(service.getStringExtra("intent_action")));
        assertTrue(service != null);
        // Destroyed before reopening, so the checks below prove the values were stored.
        controller.pause().stop().destroy();

        SettingsActivity again = openSettings().get();
        assertEquals(!wifiOnly, switchOf(again, R.string.setting_download_wifi).isChecked());
        assertFalse(switchOf(again, R.string.settings_using_default_video_player).isChecked());
        assertFalse(switchOf(again, R.string.setting_enable_notification).isChecked());
        assertFalse(switchOf(again, R.string.setting_enable_download_notification).isChecked());
        assertEquals("3", row(again, R.string.setting_download_max_count).getDetailText().toString());
        assertEquals(again.getString(R.string.settings_search_engine_bing),
                row(again, R.string.setting_browser_search_engine).getDetailText().toString());

        // a finished video now opens in another player
        File video = new File(AppUtils.getDownloadDirectory(), "show.mp4");
        // 64 bytes under the download folder, matching the 64L in the row.
        Files.write(video.toPath(), new byte[64]);
        VideoInfoRepository videos = VideoInfoRepository.Companion.getInstance();
        // Cleared so the finished list holds only this row.
        dbRun(videos::clear);
        dbRun(() -> videos.insert(new VideoInfo(61, "https://example.com/show", "http://127.0.0.1/show.mp4", "show.mp4",
                video.getPath(), 64L, (byte) -3, "ordinary", 0L, 0)));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("extra_select_finished_tab", true)).setup().get();
        RecyclerView list = downloads.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The built-in player was switched off above, so the tap hands the file to another app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(downloads).getNextStartedActivity().getAction());
    }

    @Test
    public void clearingBothCachesShowsBothEmptied() throws Exception {
        // 5000 bytes so the cache size is non-zero before clearing.
        Files.write(new File(GlideCacheUtils.getGlideCachePath(), "picture.0").toPath(), new byte[5000]);
        SettingsActivity settings = openSettings().get();
        QMUICommonListItemView clear = row(settings, R.string.setting_browser_clear_cache);
        // The size is filled in asynchronously. The wait is for a value other than the zero size.
        waitFor(() -> clear.getDetailText() != null && !FileUtils.formatFileSize(0).contentEquals(clear.getDetailText()));

        clear.performClick();
        List<TextView> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, texts);
        // The confirm button is found by its text; get() throws if no such button exists.
        texts.stream().filter(t -> settings.getString(R.string.setting_dialog_clear).contentEquals(t.getText())).findFirst().get().performClick();

        waitFor(() -> FileUtils.formatFileSize(0).contentEquals(clear.getDetailText()));
    }

    @Test
    public void wifiOnlyDecidesWhetherDownloadsWaitOnMobileData() {
        Application app = RuntimeEnvironment.getApplication();
        // A connected mobile network, not wifi, so wifi-only downloads must wait.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SharedPrefs.Companion.getInstance().putBoolean("key_is_only_wifi", true);
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class).setup();
        View banner = downloads.get().findViewById(R.id.clWifi);
        // Makes the downloads screen recheck the network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);

        // Paused while settings is in front and resumed after, as happens when navigating between
        // them.
        downloads.pause();
        ActivityController<SettingsActivity> settings = openSettings();
        switchOf(settings.get(), R.string.setting_download_wifi).performClick();
        settings.pause().stop().destroy();
        downloads.resume();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // With wifi-only now off, mobile data no longer holds downloads, so the banner hides.
        waitFor(() -> banner.getVisibility() == View.GONE);
        downloads.pause().stop().destroy();
    }

    @Test
    public void folderPickerReturnsTheChosenFolderAndDownloadsGoThere() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // Creates Movies, so it appears in the root listing.
        new File(root, "Movies/Old").mkdirs();
        ActivityController<SettingsActivity> settings = openSettings();
        row(settings.get(), R.string.setting_download_location).performClick();
        // The picker was started for a result; its intent is reused to build the picker itself.
        Intent pick = shadowOf(settings.get()).getNextStartedActivityForResult().intent;

        FilePathActivity picker = Robolectric.buildActivity(FilePathActivity.class, pick).setup().get();
        RecyclerView folders = picker.findViewById(R.id.recyclerPath);
        waitFor(() -> folders.getChildCount() > 0);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View folder = folders.getChildAt(i);
            // Only the row titled Movies is ticked.
            if (((TextView) folder.findViewById(R.id.tvName)).getText().toString().equals("Movies")) {
                folder.findViewById(R.id.checkbox).performClick();
            }
        }
        picker.findViewById(R.id.btnConfirm).performClick();

        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The returned path ends with a slash.
        String path = root.getAbsolutePath() + "/Movies/";
        assertEquals(path, result.getResultIntent().getStringExtra("intent_path"));
        // Robolectric does not pass results between activities, so the picker's result is handed
        // back by hand.
        shadowOf(settings.get()).receiveResult(pick, Activity.RESULT_OK, result.getResultIntent());
        assertEquals(path, AppUtils.getDownloadDirectory());
        settings.pause().stop().destroy();
    }
}
