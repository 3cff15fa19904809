package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo;
import com.eldavik.free.videodownloader.pro.data.download.DownloadsClearedEvent;
import com.eldavik.free.videodownloader.pro.data.download.FinishedEvent;
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent;
import com.eldavik.free.videodownloader.pro.data.download.ProgressEvent;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadIntentService;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadQueue;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads from a local server through DownloadManager, with FileDownloader's service hosted by
 * Robolectric in the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Events events = new Events();
    private MockWebServer server;
    private Application app;

    public static class Events {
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
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = files.get(request.getPath());
                if (body == null) return new MockResponse().setResponseCode(404);
                String range = request.getHeader("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                MockResponse response = new MockResponse().setHeader("Content-Type", "video/mp4")
                        .setBody(new Buffer().write(body, from, body.length - from));
                if (range != null) {
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
                // The slow file is sent slowly from its start only, so it can be paused and then resumed.
                if (request.getPath().startsWith("/slow") && from == 0) response.throttleBody(16 * 1024, 250, TimeUnit.MILLISECONDS);
                return response;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        EventBus.getDefault().register(events);
        // A service bound by an earlier test in this JVM is gone: bind afresh.
        FileDownloader.getImpl().unBindService();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        DownloadManager.INSTANCE.clearListeners();
        server.shutdown();
    }

    private String serve(String path, int size, int seed) {
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) body[i] = (byte) (i * 31 + seed);
        files.put(path, body);
        return server.url(path).toString();
    }

    private static DownloadInfo info(String url, String fileName, List<String> slices, String type) {
        return new DownloadInfo("https://example.com/page", url, fileName, 0, new ArrayList<>(slices), 0, type, "video/mp4",
                false, false, "", (byte) 0);
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Hosts FileDownloader's service when it is asked for, and runs the main looper a little. */
    private void pump() throws InterruptedException {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (FileDownloadService.SharedMainProcessService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Object event : events.posted) if (type.isInstance(event)) return type.cast(event);
            pump();
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events.posted);
    }

    private void enoughSpace() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @Test
    public void pickedOrdinaryDownloadEndsOnDisk() throws Exception {
        enoughSpace();
        String url = serve("/movie.mp4", 30000, 1);
        // As the select dialog does: the queue hands the picked items to the service.
        DownloadQueue.INSTANCE.setItems(Collections.singletonList(info(url, "movie.mp4", Collections.emptyList(), "ordinary")));
        Robolectric.buildService(DownloadIntentService.class, new Intent(app, DownloadIntentService.class)).create().startCommand(0, 1);
        VideoInfo2 video = await(FinishedEvent.class).getVideoInfo();
        assertArrayEquals(files.get("/movie.mp4"), Files.readAllBytes(new File(video.getFilePath()).toPath()));
        assertEquals(-3, offMain(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)).getStatus());
    }

    @Test
    public void hlsDownloadMergesItsSegmentsInOrder() throws Exception {
        enoughSpace();
        List<String> slices = Arrays.asList(serve("/hls/a.ts", 12000, 2), serve("/hls/b.ts", 9000, 3), serve("/hls/c.ts", 15000, 4));
        String url = server.url("/hls/index.m3u8").toString();
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "show.ts", slices, "slice")));
        VideoInfo2 video = await(FinishedEvent.class).getVideoInfo();
        Buffer expected = new Buffer().write(files.get("/hls/a.ts")).write(files.get("/hls/b.ts")).write(files.get("/hls/c.ts"));
        assertArrayEquals(expected.readByteArray(), Files.readAllBytes(new File(video.getFilePath()).toPath()));
        assertEquals(-3, offMain(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)).getStatus());
    }

    @Test
    public void pausedDownloadResumesToTheEnd() throws Exception {
        enoughSpace();
        String url = serve("/slow.mp4", 256 * 1024, 5);
        List<Byte> statuses = new CopyOnWriteArrayList<>();
        DownloadManager.INSTANCE.addListener(task -> {
            statuses.add(task.getStatus());
            return Unit.INSTANCE;
        });
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "slow.mp4", Collections.emptyList(), "ordinary")));
        VideoInfo2 video = await(ProgressEvent.class).getVideoInfoList().get(0);
        long end = System.currentTimeMillis() + 20000;
        while (!statuses.contains((byte) 3) && System.currentTimeMillis() < end) pump();
        DownloadManager.INSTANCE.pauseTask(video.getTaskId());
        while (!statuses.contains((byte) -2) && System.currentTimeMillis() < end) pump();
        assertTrue(statuses.contains((byte) -2));
        assertTrue(new File(video.getFilePath()).length() < files.get("/slow.mp4").length);

        DownloadManager.INSTANCE.resumeTask(video, false);
        await(FinishedEvent.class);
        assertArrayEquals(files.get("/slow.mp4"), Files.readAllBytes(new File(video.getFilePath()).toPath()));
    }

    @Test
    public void outOfSpaceClearsTheDownloads() throws Exception {
        // No free space is registered, so FileDownloader finds none.
        String url = serve("/big.mp4", 30000, 6);
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "big.mp4", Collections.emptyList(), "ordinary")));
        assertNotNull(await(OutOfSpaceEvent.class));
        await(DownloadsClearedEvent.class);
        assertNull(offMain(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)));
    }
}
