package com.eldavik.free.videodownloader.pro.ui.player;

import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.dbRun;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.AppUtils;
import com.eldavik.free.videodownloader.pro.download.SharedPrefs;
import com.eldavik.free.videodownloader.pro.ui.dialog.RateDialog;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadActivity;
import com.eldavik.free.videodownloader.pro.ui.view.AweVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test on a Robolectric Android environment, so screens, providers and preferences are
 * local to the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /** Another app's provider that, like FileProvider, has no _data column: a query for it gives a row without columns. */
    public static class PickedVideos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The row has no columns, so no file path can be read from it. The test then checks that
         * the player is handed the content URI itself.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[0]);
            cursor.addRow(new Object[0]);
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void videoSharedByAnotherAppAsAContentUriPlays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The authority must match the host of the URI below, or the query resolves to no
        // provider.
        Robolectric.setupContentProvider(PickedVideos.class, "picked.videos");
        Uri uri = Uri.parse("content://picked.videos/video/7");

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        AweVideoPlayer view = player.findViewById(R.id.videoPlayer);
        // Playback starts asynchronously, so the state is polled rather than checked once.
        waitFor(() -> view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
        // mOriginUrl is a private player field read by reflection. It must equal the URI string
        // unchanged, not a path derived from it.
        assertEquals(uri.toString(), ReflectionHelpers.getField(view, "mOriginUrl"));
    }

    @Test
    public void finishedFilePlaysAndEveryThirdExitAsksForARating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The count is reset to 0 so that exactly the third exit below asks for a rating.
        SharedPrefs.Companion.getInstance().putInt("key_play_count", 0);
        SharedPrefs.Companion.getInstance().putBoolean("key_rated_in_play_page", false);
        // With the built-in player on, a tap on a finished row starts PlayerActivity rather than
        // an ACTION_VIEW intent for another app.
        SharedPrefs.Companion.getInstance().putBoolean("key_using_default_video_player", true);
        File file = new File(AppUtils.getDownloadDirectory(), "movie.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 bytes, matching the size 64L stored in the row below.
            out.write(new byte[64]);
        }
        VideoInfoRepository repo = VideoInfoRepository.Companion.getInstance();
        // Cleared so the finished list holds exactly the one row waited for below.
        dbRun(repo::clear);
        dbRun(() -> repo.insert(new VideoInfo(51, "https://example.com/movie", "http://127.0.0.1/movie.mp4", "movie.mp4",
                file.getPath(), 64L, (byte) -3, "ordinary", 0L, 0)));

        // a tap on the finished video opens it in the player
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("extra_select_finished_tab", true)).setup();
        RecyclerView list = downloads.get().findViewById(R.id.rvDownloadFinished);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The intent the list would have started. It is reused for every player launch in the
        // loop.
        Intent playIntent = shadowOf(downloads.get()).getNextStartedActivity();
        assertEquals(file.getPath(), playIntent.getStringExtra("intent_path"));
        downloads.pause().stop().destroy();

        // Exits 1 and 2 close the player at once; exit 3 shows the rating dialog instead.
        for (int exit = 1; exit <= 3; exit++) {
            ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, playIntent).setup();
            AweVideoPlayer view = player.get().findViewById(R.id.videoPlayer);
            waitFor(() -> view.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
            assertNotNull(GSYVideoManager.instance().getOptionModelList());

            player.get().onBackPressed();

            // The latest dialog may be stale or dismissed, so it must also be showing to count.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean rateShown = dialog instanceof RateDialog && dialog.isShowing();
            assertEquals(exit == 3, rateShown);
            // While the rating dialog is up, the player stays open.
            assertEquals(exit != 3, player.get().isFinishing());
            if (rateShown) {
                // Cancel closes the player without rating.
                dialog.findViewById(R.id.btnCancel).performClick();
                assertTrue(player.get().isFinishing());
            }
            // Each player is destroyed before the next is built, so only one is alive at a time.
            player.pause().stop().destroy();
        }
        // Cancelling never marks the app as rated.
        assertFalse(SharedPrefs.Companion.getInstance().getBoolean("key_rated_in_play_page", false));
    }
}
