package com.eldavik.free.videodownloader.pro.ui.download;

import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.db;
import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.dbRun;
import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.waitWithDownloads;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.AppUtils;
import com.eldavik.free.videodownloader.pro.download.SharedPrefs;
import com.tencent.mmkv.MMKV;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final VideoInfoRepository repo = VideoInfoRepository.Companion.getInstance();
    private ActivityController<DownloadActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Binds to loopback on a free port, so the engine's requests stay local and the test can
        // count them.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Room refuses queries on the main thread, so the table is cleared through dbRun.
        dbRun(repo::clear);
        // Gives the app a connected Wi-Fi network and the permissions to see it.
        DownloadScreens.onWifi();
    }

    @After
    public void tearDown() throws IOException {
        // controller is null when the test never opened the screen.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * finishedTab picks the tab the screen opens on, through extra_select_finished_tab.
     */
    private DownloadActivity open(boolean finishedTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("extra_select_finished_tab", finishedTab);
        controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Writes 64 zero bytes, the same size that finished() stores as 64L.
     */
    private static File finishedFile(String name) throws IOException {
        File file = new File(AppUtils.getDownloadDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    /**
     * Stores a completed record with status -3 and size 64. The page url ends in taskId, which the
     * share check looks for.
     */
    private VideoInfo finished(int taskId, File file, String url) {
        VideoInfo video = new VideoInfo(taskId, "https://example.com/watch/" + taskId, url, file.getName(),
                file.getPath(), 64L, (byte) -3, "ordinary", 0L, 0);
        dbRun(() -> repo.insert(video));
        return video;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's "more" menu and picks the entry with the given title. */
    private static void pickFromMenu(View row, int titleRes) {
        row.findViewById(R.id.iv_more).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (int i = 0; i < adapter.getCount(); i++) {
            // contentEquals is used because a menu title is a CharSequence, not necessarily a
            // String.
            if (title.contentEquals(((MenuItem) adapter.getItem(i)).getTitle())) {
                // Clicking through the list view fires the popup's item listener, as a user's tap
                // would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // The test fails here if the menu has no such entry, rather than going on without the
        // click.
        throw new AssertionError("no menu entry " + title);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first EditText found depth first, or null if the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void runningTaskShowsInProgressAndPausesAndResumesOnTap() throws Exception {
        // 4096 bytes matches the size stored on the task, and status 3 puts the row in the
        // in-progress list.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4096])));
        String url = server.url("/clip.mp4").toString();
        dbRun(() -> repo.insert(new VideoInfo(11, "http://127.0.0.1/page", url, "clip.mp4",
                AppUtils.getDownloadDirectory() + "clip.mp4", 4096L, (byte) 3, "ordinary", 0L, 0)));

        DownloadActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.rvDownloadProgress);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("clip.mp4", text(list.getChildAt(0), R.id.tv_name));

        // A tap on a running row pauses it. The stored status becomes -2 and the speed text shows
        // the paused label.
        list.getChildAt(0).performClick();
        waitFor(() -> db(() -> repo.getByUrl(url)).getStatus() == -2);
        waitFor(() -> text(list.getChildAt(0), R.id.tv_speed).equals(activity.getString(R.string.download_progress_state_paused)));

        // A second tap resumes the task, and its stored status goes back to 1.
        list.getChildAt(0).performClick();
        waitFor(() -> db(() -> repo.getByUrl(url)).getStatus() == 1);
        // the resumed task goes back to the engine, which asks the server for the file
        waitWithDownloads(() -> server.getRequestCount() > 0);
    }

    @Test
    public void finishedVideoIsListedRenamedSharedAndDeleted() throws Exception {
        File file = finishedFile("clip.mp4");
        finished(21, file, "http://127.0.0.1/clip.mp4");
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "share.app";
        sharer.activityInfo.name = "Share";
        // One app handles plain-text ACTION_SEND, so sharing has a target and starts an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);

        DownloadActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("clip.mp4", text(list.getChildAt(0), R.id.tv_name));

        pickFromMenu(list.getChildAt(0), R.string.menu_rename);
        // The typed name has no extension; the expected file below shows that the rename keeps
        // .mp4.
        findEditText(latestDialog().getWindow().getDecorView()).setText("holiday");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File renamed = new File(AppUtils.getDownloadDirectory(), "holiday.mp4");
        // The file is renamed off the main thread, so the test polls until the new name exists and
        // the old one is gone.
        waitFor(() -> renamed.exists() && !file.exists());
        waitFor(() -> text(list.getChildAt(0), R.id.tv_name).equals("holiday.mp4"));
        assertEquals(renamed.getPath(), db(repo::getAll).get(0).getFilePath());

        pickFromMenu(list.getChildAt(0), R.string.menu_share);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shared = shadowOf(app).getNextStartedActivity();
        // The text is decoded before matching, so an encoded copy of the page url still counts.
        assertTrue(Uri.decode(shared.getStringExtra(Intent.EXTRA_TEXT)).contains("https://example.com/watch/21"));

        pickFromMenu(list.getChildAt(0), R.string.menu_delete);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the only video leaves the finished tab showing its empty state.
        waitFor(() -> activity.findViewById(R.id.clDownloadFinishedEmpty).getVisibility() == View.VISIBLE);
        assertFalse(renamed.exists());
        assertTrue(db(repo::getAll).isEmpty());
    }

    @Test
    public void renameWhileTheDownloadFolderCannotBeReadKeepsTheVideo() throws Exception {
        // clip.mp4 is a regular file, so the download location set below, a folder beneath it, can
        // never be created.
        File file = finishedFile("clip.mp4");
        finished(22, file, "http://127.0.0.1/clip.mp4");
        DownloadActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        // the chosen folder is gone and can't be made again
        SharedPrefs.Companion.getInstance().putString("download_location", file.getPath() + "/Movies/");
        // the rename runs before the setting is put back
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            pickFromMenu(list.getChildAt(0), R.string.menu_rename);
            findEditText(latestDialog().getWindow().getDecorView()).setText("holiday");
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Both are restored in finally, so later tests get the real io scheduler and the
            // default location even if a step throws.
            RxJavaPlugins.reset();
            MMKV.defaultMMKV().removeValueForKey("download_location");
        }
        // The failed rename leaves both the file and its stored path unchanged.
        assertTrue(file.exists());
        assertEquals(file.getPath(), db(repo::getAll).get(0).getFilePath());
    }

    @Test
    public void backAfterTheScreenIsRecreatedLeavesTheSelectionFirst() throws Exception {
        finished(23, finishedFile("clip.mp4"), "http://127.0.0.1/clip.mp4");
        open(true);
        // The screen is recreated before anything is selected, so selection and back handling run
        // on the new instance.
        controller.recreate();
        DownloadActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        // A long press turns on selection mode.
        list.getChildAt(0).performLongClick();

        // The first back press only leaves the selection; only the second one finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFinishedTabShowsOnlyItsEmptyState() {
        DownloadActivity activity = open(true);
        waitFor(() -> activity.findViewById(R.id.clDownloadFinishedEmpty).getVisibility() == View.VISIBLE);
        // Once the empty state shows, the progress bar must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.pbDownloadFinished).getVisibility());
    }

    @Test
    public void tapOnAVideoWhoseFileIsGoneQueuesItAgain() throws Exception {
        // The new download fetches from url, so the server needs a body queued.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[256])));
        String url = server.url("/lost.mp4").toString();
        File file = finishedFile("lost.mp4");
        finished(31, file, url);

        DownloadActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        // The file is deleted after the row is listed, so the row exists while its file does not.
        assertTrue(file.delete());

        list.getChildAt(0).performClick();

        // No wait comes first, so the toast must be shown during the click itself.
        assertEquals(activity.getString(R.string.download_finished_file_missing), ShadowToast.getTextOfLatestToast());
        // the download starts again from the video's url
        waitWithDownloads(() -> server.getRequestCount() > 0);
    }

    @Test
    public void selectedVideosAreDeletedTogether() throws Exception {
        File first = finishedFile("one.mp4");
        File second = finishedFile("two.mp4");
        File kept = finishedFile("three.mp4");
        finished(41, first, "http://127.0.0.1/one.mp4");
        finished(42, second, "http://127.0.0.1/two.mp4");
        finished(43, kept, "http://127.0.0.1/three.mp4");

        DownloadActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 3);

        // Rows are picked by name rather than by position, since the test does not fix the list
        // order.
        list.getChildAt(0).performLongClick();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            if (!text(row, R.id.tv_name).equals("three.mp4")) row.performClick();
        }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuDownloadFinishedDelete));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getChildCount() == 1);
        assertEquals("three.mp4", text(list.getChildAt(0), R.id.tv_name));
        assertFalse(first.exists() || second.exists());
        assertTrue(kept.exists());
        // Only the unselected video's record is left in the database.
        assertEquals(1, db(repo::getAll).size());
    }
}
