package com.eldavik.free.videodownloader.pro.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo;
import com.eldavik.free.videodownloader.pro.data.download.DownloadsClearedEvent;
import com.eldavik.free.videodownloader.pro.data.download.FinishedEvent;
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent;
import com.eldavik.free.videodownloader.pro.data.download.ProgressEvent;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens;
import com.liulishuo.filedownloader.FileDownloader;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A local server to download from through DownloadManager, with FileDownloader's service hosted by
 * Robolectric in the app's process.
 */
public abstract class DownloadServerTest {

    /**
     * Request path to body. Dispatcher threads read it while tests add to it.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Events events = new Events();
    MockWebServer server;
    Application app;

    public static class Events {
        /**
         * Events arrive on download threads while the test thread iterates this list.
         */
        final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(FinishedEvent event) { posted.add(event); }

        @Subscribe
        public void on(ProgressEvent event) { posted.add(event); }

        @Subscribe
        public void on(OutOfSpaceEvent event) { posted.add(event); }

        @Subscribe
        public void on(DownloadsClearedEvent event) { posted.add(event); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadScreens.onWifi();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = files.get(request.getPath());
                if (body == null) return new MockResponse().setResponseCode(404);
                String range = request.getHeader("Range");
                // Only the start of a "bytes=N-" header is used, for example "bytes=1000-" gives
                // 1000. The body always runs to the end of the file.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                MockResponse response = new MockResponse().setHeader("Content-Type", "video/mp4")
                        .setBody(new Buffer().write(body, from, body.length - from));
                if (range != null) {
                    // For a 30000-byte body from 1000 this gives "bytes 1000-29999/30000".
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
                // The slow file is sent slowly from its start only, so it can be paused and then resumed.
                if (request.getPath().startsWith("/slow") && from == 0) response.throttleBody(16 * 1024, 250, TimeUnit.MILLISECONDS);
                return response;
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        EventBus.getDefault().register(events);
        // A service bound by an earlier test in this JVM is gone: bind afresh.
        FileDownloader.getImpl().unBindService();
    }

    @After
    public void tearDown() throws Exception {
        // The EventBus is process-wide, so a registered Events would go on collecting events from
        // later tests.
        EventBus.getDefault().unregister(events);
        DownloadManager.INSTANCE.clearListeners();
        server.shutdown();
    }

    String serve(String path, int size, int seed) {
        byte[] body = new byte[size];
        // Deterministic bytes with no external input. The seed makes files of the same size
        // differ, for example seed 1 gives 1, 32, 63, ...
        for (int i = 0; i < size; i++) body[i] = (byte) (i * 31 + seed);
        files.put(path, body);
        return server.url(path).toString();
    }

    static DownloadInfo info(String url, String fileName, List<String> slices, String type) {
        // The slices are copied into a mutable list.
        return new DownloadInfo("https://example.com/page", url, fileName, 0, new ArrayList<>(slices), 0, type, "video/mp4",
                false, false, "", (byte) 0);
    }

    /** Hosts FileDownloader's service when it is asked for, and runs the main looper a little. */
    void pump() throws InterruptedException {
        DownloadScreens.hostDownloadService();
        // Advances the main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Gives download threads real time to make progress between idles.
        Thread.sleep(20);
    }

    <T> T await(Class<T> type) throws InterruptedException {
        // A 30-second real-time limit. The failure message lists every event that did arrive.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Object event : events.posted) if (type.isInstance(event)) return type.cast(event);
            pump();
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events.posted);
    }

    void enoughSpace() {
        // Registers the same count for total, free and available blocks under "/".
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }
}
