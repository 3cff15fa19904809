package com.eldavik.free.videodownloader.pro.ui.main.web;

import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.shownPage;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.shownUrl;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.startMain;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.ViewIds;
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo;
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean;
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository;
import com.eldavik.free.videodownloader.pro.ui.dialog.ReportDialog;
import com.eldavik.free.videodownloader.pro.ui.dialog.YoutubeTipsDialog;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadIntentService;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadQueue;
import com.eldavik.free.videodownloader.pro.ui.download.select.DownloadSelectDialog;
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity;
import com.eldavik.free.videodownloader.pro.ui.main.MainScreens;
import com.eldavik.free.videodownloader.pro.ui.player.PlayerActivity;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test instance, started in serveMedia and shut down in stop.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveMedia() throws Exception {
        MainScreens.freshDatabase();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path gets the same 20 × 1024 = 20480-byte body typed video/mp4, so any url
                // on this server passes as a video.
                return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[20 * 1024]));
            }
        });
        server.start();
        // Granted before each test, so code that checks storage permission goes ahead without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Opens a tab on the url and lets the WebView report the page's title. */
    private WebFragment openPage(String url, String title) {
        // The "intent_url" extra makes MainActivity open a tab on that url.
        MainActivity activity = startMain(new Intent().putExtra("intent_url", url)).get();
        waitFor(() -> url.equals(shownUrl(activity)));
        WebFragment page = shownPage(activity);
        WebView web = webView(page);
        // The Robolectric WebView loads nothing, so the title the page would report is delivered
        // to the chrome client by hand.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        return page;
    }

    @Test
    public void pageLoadedInATabIsRecordedInHistoryAndBookmarked() {
        String url = server.url("/page").toString();
        WebFragment page = openPage(url, "Local page");

        waitFor(() -> {
            // The repository is read on an io thread and blocked on, keeping the query off the
            // thread running the looper.
            List<HistoryBean> history = Single.fromCallable(() -> ItemRepository.Companion.getInstance().getAllSnapshot())
                    .subscribeOn(Schedulers.io()).blockingGet();
            return history.stream().anyMatch(h -> url.equals(h.getUrl()) && "Local page".equals(h.getTitle()));
        });

        // The bookmark is added through the activity's options menu item. Success shows the toast
        // checked next.
        shadowOf(page.requireActivity()).clickMenuItem(R.id.mainMenuAddBookmarks);
        waitFor(() -> app.getString(R.string.main_add_book_success).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView books = page.requireActivity().findViewById(ViewIds.recyclerBooks);
        waitFor(() -> MainScreens.rowShowing(books, ViewIds.tvUrl, url) != null);
    }

    /** A page whose WebView requests a video from the local server; the download button opens the picker. */
    private DownloadSelectDialog pickerForFoundVideo(String mediaUrl) {
        WebFragment page = openPage(server.url("/page").toString(), "Local page");
        WebView web = webView(page);
        // Passing the url through shouldInterceptRequest is how the page is made to request the
        // video.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, mediaUrl);
        return picker(page);
    }

    /** Waits for the page's download button to light up, then opens the picker with it. */
    private static DownloadSelectDialog picker(WebFragment page) {
        ImageView download = page.requireView().findViewById(ViewIds.ivDownload);
        // An AnimationDrawable on the button is the sign that a video was found. Clicking earlier
        // would give a different dialog.
        waitFor(() -> download.getDrawable() instanceof AnimationDrawable);

        download.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadSelectDialog);
        return (DownloadSelectDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoRequestedByThePageLightsTheDownloadButtonAndIsListedInThePicker() {
        DownloadSelectDialog picker = pickerForFoundVideo(server.url("/media/clip.mp4").toString());

        RecyclerView rows = picker.findViewById(ViewIds.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        String name = ((TextView) rows.getChildAt(0).findViewById(ViewIds.tv_url)).getText().toString();
        // Only the prefix (page title plus '_') and the .mp4 suffix are fixed. The middle of the
        // name is not checked.
        assertTrue(name, name.startsWith("Local page_") && name.endsWith(".mp4"));
        assertEquals("video/mp4", ((TextView) rows.getChildAt(0).findViewById(ViewIds.tv_media_type)).getText().toString());
    }

    @Test
    public void confirmingThePickerQueuesTheDownload() {
        String mediaUrl = server.url("/media/queued.mp4").toString();
        DownloadSelectDialog picker = pickerForFoundVideo(mediaUrl);

        picker.findViewById(ViewIds.tv_download).performClick();

        assertFalse(picker.isShowing());
        Intent service;
        // Other services may start first, so started services are drained until the download
        // service appears. If none is found, service ends up null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!DownloadIntentService.class.getName().equals(service.getComponent().getClassName()));
        // The queue is a shared singleton and must hold exactly the one confirmed url.
        List<DownloadInfo> queued = DownloadQueue.INSTANCE.getItems();
        assertEquals(1, queued.size());
        assertEquals(mediaUrl, queued.get(0).getUrl());
    }

    /** Calls the page bridge as the page's script does when a video starts: on a thread of its own. */
    private static AlertDialog playedInPage(WebView web, String mediaUrl) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        // The bridge is called from its own thread, as page script calls it. The dialog appears
        // only once the main looper runs, so the wait compares against the dialog that was latest
        // before the call.
        Thread script = new Thread(() -> ((WebFragment) shadowOf(web).getJavascriptInterface("downloader"))
                .processVideo(mediaUrl, "https://m.facebook.com/watch"));
        script.start();
        script.join();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void facebookVideoPlayedInThePageCanBePlayedOrDownloaded() throws Exception {
        WebFragment page = openPage("https://m.facebook.com/watch", "Facebook");
        WebView web = webView(page);
        String mediaUrl = server.url("/fbcdn/clip.mp4").toString();
        // Loading a resource on a facebook page makes the client inject script that calls
        // window.downloader.processVideo.
        shadowOf(web).getWebViewClient().onLoadResource(web, mediaUrl);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.downloader.processVideo("));

        // Neutral plays the clip in PlayerActivity. Negative, below, leads to the download picker
        // instead.
        playedInPage(web, mediaUrl).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(mediaUrl, play.getStringExtra("intent_url"));

        playedInPage(web, mediaUrl).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView rows = picker(page).findViewById(ViewIds.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
    }

    @Test
    public void youtubePageAndEmptyPageGiveTheirDialogs() {
        // A page that requested no video answers the download click with ReportDialog rather than
        // the picker.
        WebFragment empty = openPage(server.url("/empty").toString(), "Nothing here");
        empty.requireView().findViewById(ViewIds.ivDownload).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReportDialog);

        WebFragment youtube = openPage("https://m.youtube.com/watch?v=1", "YouTube");
        WebView web = webView(youtube);
        // A YouTube page answers the download click with YoutubeTipsDialog even after a media
        // request.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://m.youtube.com/videoplayback.mp4");
        youtube.requireView().findViewById(ViewIds.ivDownload).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof YoutubeTipsDialog);
    }
}
