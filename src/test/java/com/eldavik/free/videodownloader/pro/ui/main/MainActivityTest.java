package com.eldavik.free.videodownloader.pro.ui.main;

import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.shownUrl;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.startMain;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.SurfaceView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.ViewIds;
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity;
import com.eldavik.free.videodownloader.pro.data.repository.BookmarkRepository;
import com.eldavik.free.videodownloader.pro.download.ChannelUtils;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadActivity;
import com.eldavik.free.videodownloader.pro.ui.history.HistoryActivity;
import com.eldavik.free.videodownloader.pro.ui.settings.SettingsActivity;
import com.eldavik.free.videodownloader.pro.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshDatabase() {
        // Each test starts from an empty database.
        MainScreens.freshDatabase();
    }

    @Test
    public void quickSiteOpensAWebTabWithItsUrl() {
        MainActivity activity = startMain(null).get();
        RecyclerView sites = activity.findViewById(ViewIds.recyclerRecommend);
        // The home page is expected to show ten quick sites.
        waitFor(() -> sites.getChildCount() == 10);
        // the home page's top is padded by the status bar's height
        int statusBar = ChannelUtils.INSTANCE.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.findViewById(ViewIds.fakeStatusBar).getLayoutParams().height);

        // The fourth site is expected to open the vimeo url checked below.
        sites.getChildAt(3).performClick();

        waitFor(() -> "https://vimeo.com/watch/".equals(shownUrl(activity)));
    }

    @Test
    public void eachIntentRouteLandsWhereItShould() {
        ActivityController<MainActivity> controller = startMain(null);
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // Every route goes to the same activity through newIntent. Each check consumes the
        // activity it started, so the next route starts from a clean queue.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://shortcut/fromStaticShortcutGoogleFastpass")));
        waitFor(() -> "https://www.google.com/".equals(shownUrl(activity)));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://shortcut/fromStaticShortcutOfflineVideo")));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        // The offline-video shortcut opens the download screen on its finished tab.
        assertTrue(started.getBooleanExtra("extra_select_finished_tab", false));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://shortcut/fromStaticShortcutBrowseHistory")));
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/link")));
        waitFor(() -> "http://127.0.0.1/link".equals(shownUrl(activity)));

        // the app's own store page is not opened
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.eldavik.free.videodownloader.pro")));
        assertNull(shadow.getNextStartedActivity());
        // The page shown before stays on screen.
        assertEquals("http://127.0.0.1/link", shownUrl(activity));

        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/shared"));
        waitFor(() -> "http://127.0.0.1/shared".equals(shownUrl(activity)));

        // These intents carry no action and are routed by their extras alone.
        controller.newIntent(new Intent().putExtra("intent_url", "http://127.0.0.1/notified"));
        waitFor(() -> "http://127.0.0.1/notified".equals(shownUrl(activity)));

        // RecommendManager puts this extra on its notification.
        controller.newIntent(new Intent().putExtra("intent_recommend_url", "http://127.0.0.1/recommended"));
        waitFor(() -> "http://127.0.0.1/recommended".equals(shownUrl(activity)));

        controller.newIntent(new Intent().putExtra("intent_to_activity", "activity_download"));
        assertEquals(DownloadActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        controller.newIntent(new Intent().putExtra("intent_to_activity", "activity_setting"));
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookmarkShowsInTheDrawerAndIsDeleted() {
        MainActivity activity = startMain(null).get();
        String url = "http://127.0.0.1/marked";
        // The insert runs on the io scheduler because Room refuses the main thread, and
        // blockingGet waits until the row is written.
        BookmarkRepository.Companion.getInstance().insert(new BookMarkEntity("Local page", url, "", "127.0.0.1"))
                .subscribeOn(Schedulers.io()).blockingGet();
        RecyclerView books = activity.findViewById(ViewIds.recyclerBooks);
        // The drawer list updates from the database asynchronously, so the test waits for the row.
        waitFor(() -> MainScreens.rowShowing(books, ViewIds.tvUrl, url) != null);

        MainScreens.rowShowing(books, ViewIds.tvUrl, url).findViewById(ViewIds.ivMore).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirms that position 3, which the click below uses, is the delete entry.
        assertEquals(R.id.bookDelete, ((MenuItem) items.getAdapter().getItem(3)).getItemId());
        // The click passes a null view, so the delete handler must not read it.
        items.performItemClick(null, 3, 0);

        // the last bookmark gone leaves the empty state in the list's place
        waitFor(() -> books.getVisibility() == View.GONE || MainScreens.rowShowing(books, ViewIds.tvUrl, url) == null);
    }

    @Test
    public void qrFrameHoldingAUrlComesBackAsResultAndOpens() throws Exception {
        // The camera permission is granted up front, so opening the capture screen shows no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startMain(null).get();
        activity.findViewById(ViewIds.ivScan).performClick();
        // This intent is used again below to deliver the capture result back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView surface = capture.findViewById(ViewIds.surface_view);
        // Reporting a 640x480 surface lets the capture screen set up its camera preview.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The frame is sized to the camera's preview size, so its byte layout matches what the
        // decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("http://127.0.0.1/scanned", size.width, size.height));

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("http://127.0.0.1/scanned", result.getStringExtra("result"));

        // Hands the capture's result to MainActivity, as onActivityResult would.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        waitFor(() -> "http://127.0.0.1/scanned".equals(shownUrl(activity)));
    }

    /** An NV21 camera frame: white luminance with the QR code's dark modules, chroma left neutral. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // Each side of the code is half the frame height, for example 240 in a 480-high frame, so
        // it fits with a margin.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // 0x80 is neutral for unsigned chroma, so the frame stays grey.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // The code is centred: with 640x480 and a 240 matrix, left is 200 and top is 120.
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // A dark module sets luma to 0 at row top+y, column left+x.
                if (matrix.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
