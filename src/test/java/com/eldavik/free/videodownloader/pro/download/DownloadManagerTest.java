package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.eldavik.free.videodownloader.pro.data.download.FinishedEvent;
import com.eldavik.free.videodownloader.pro.data.download.ProgressEvent;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadIntentService;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import kotlin.Unit;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends DownloadServerTest {

    @Test
    public void pickedOrdinaryDownloadEndsOnDisk() throws Exception {
        // Free space has to be registered before each download, or FileDownloader finds none
        // (OutOfSpaceTest relies on that).
        enoughSpace();
        String url = serve("/movie.mp4", 30000, 1);
        // As the select dialog does: the queue hands the picked items to the service.
        DownloadQueue.INSTANCE.setItems(Collections.singletonList(info(url, "movie.mp4", Collections.emptyList(), "ordinary")));
        // Starts the service that the select dialog would start; it takes the items from the queue
        // set above.
        Robolectric.buildService(DownloadIntentService.class, new Intent(app, DownloadIntentService.class)).create().startCommand(0, 1);
        VideoInfo video = await(FinishedEvent.class).getVideoInfo();
        assertArrayEquals(files.get("/movie.mp4"), Files.readAllBytes(new File(video.getFilePath()).toPath()));
        // -3 is the finished status stored for the download's URL.
        assertEquals(-3, DownloadScreens.db(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)).getStatus());
    }

    @Test
    public void hlsDownloadMergesItsSegmentsInOrder() throws Exception {
        enoughSpace();
        // Three slices of different sizes and seeds, so joining them in the wrong order changes
        // the bytes.
        List<String> slices = Arrays.asList(serve("/hls/a.ts", 12000, 2), serve("/hls/b.ts", 9000, 3), serve("/hls/c.ts", 15000, 4));
        // The playlist itself is never served (it would get 404); the slice URLs in the
        // DownloadInfo are what gets downloaded.
        String url = server.url("/hls/index.m3u8").toString();
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "show.ts", slices, "slice")));
        VideoInfo video = await(FinishedEvent.class).getVideoInfo();
        // the last slice's completed callback follows the blockComplete that merged: it must not undo the finish
        for (int i = 0; i < 10; i++) pump();
        // Waiting on a no-op posted to TaskExecutor lets the work already posted there run before
        // the file and status are checked.
        FutureTask<Object> drained = new FutureTask<>(() -> null);
        TaskExecutor.getInstance().post(drained);
        drained.get();
        Buffer expected = new Buffer().write(files.get("/hls/a.ts")).write(files.get("/hls/b.ts")).write(files.get("/hls/c.ts"));
        assertArrayEquals(expected.readByteArray(), Files.readAllBytes(new File(video.getFilePath()).toPath()));
        assertEquals(-3, DownloadScreens.db(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)).getStatus());
    }

    @Test
    public void hlsDownloadWhoseMergeFailsIsMarkedFailedNotFinished() throws Exception {
        enoughSpace();
        List<String> slices = Arrays.asList(serve("/bad/a.ts", 12000, 6), serve("/bad/b.ts", 9000, 7));
        String url = server.url("/bad/index.m3u8").toString();
        // a folder stands where the joined file would go
        assertTrue(new File(AppUtils.getDownloadDirectory(), "blocked.ts").mkdirs());
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "blocked.ts", slices, "slice")));
        long end = System.currentTimeMillis() + 30000;
        while (status(url) != -1 && System.currentTimeMillis() < end) pump();
        assertEquals(-1, status(url));
        // A merge that failed must post no FinishedEvent at all.
        assertTrue(events.posted.stream().noneMatch(FinishedEvent.class::isInstance));
    }

    private static int status(String url) {
        VideoInfo video = DownloadScreens.db(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url));
        // 0 stands for "no row for this URL".
        return video == null ? 0 : video.getStatus();
    }

    @Test
    public void pausedDownloadResumesToTheEnd() throws Exception {
        enoughSpace();
        // 256 KiB sent at 16 KiB per 250 ms takes about 4 seconds, which leaves time to pause
        // midway.
        String url = serve("/slow.mp4", 256 * 1024, 5);
        List<Byte> statuses = new CopyOnWriteArrayList<>();
        // The listener records every status the task passes through. The pause is asked for only
        // once 3 has been seen, and -2 is then awaited.
        DownloadManager.INSTANCE.addListener(task -> {
            statuses.add(task.getStatus());
            return Unit.INSTANCE;
        });
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "slow.mp4", Collections.emptyList(), "ordinary")));
        VideoInfo video = await(ProgressEvent.class).getVideoInfoList().get(0);
        long end = System.currentTimeMillis() + 20000;
        while (!statuses.contains((byte) 3) && System.currentTimeMillis() < end) pump();
        DownloadManager.INSTANCE.pauseTask(video.getTaskId());
        while (!statuses.contains((byte) -2) && System.currentTimeMillis() < end) pump();
        assertTrue(statuses.contains((byte) -2));
        // A file shorter than the body shows that the pause stopped the download early.
        assertTrue(new File(video.getFilePath()).length() < files.get("/slow.mp4").length);

        // The resumed request carries a Range header, so the server answers 206 from that offset,
        // without throttling.
        DownloadManager.INSTANCE.resumeTask(video, false);
        await(FinishedEvent.class);
        // FileDownloader reports the pause before the paused connection's blocked read returns and
        // flushes its buffer, so those bytes may land just after the resumed download has ended.
        byte[] expected = files.get("/slow.mp4");
        File file = new File(video.getFilePath());
        // Re-reads the file every 50 ms for up to 5 seconds.
        for (long until = System.currentTimeMillis() + 5000; System.currentTimeMillis() < until; Thread.sleep(50)) {
            if (Arrays.equals(expected, Files.readAllBytes(file.toPath()))) break;
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}
