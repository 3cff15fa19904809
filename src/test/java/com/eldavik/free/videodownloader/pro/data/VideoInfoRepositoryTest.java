package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void downloadsMoveFromUnfinishedToFinished() {
        VideoInfoRepository repository = VideoInfoRepository.Companion.getInstance();
        AtomicReference<Integer> finishedCount = db.observe(repository.observeCount());
        AtomicReference<List<Long>> finishedSize = db.observe(repository.observeFinishedSize());
        // Both rows start at status 1, so they are saved (unfinished) videos and not finished
        // ones; only task 1 has a size, 500 bytes.
        repository.insertAll(new ArrayList<>(Arrays.asList(
                new VideoInfo(1, "https://page", "https://v/a.mp4", "a.mp4", "/d/a.mp4", 500L, (byte) 1, "ordinary", 0L, 0),
                new VideoInfo(2, "https://page", "https://v/b.m3u8", "b.mp4", "/d/b.mp4", 0L, (byte) 1, "slice", 0L, 3))));
        assertEquals(2, repository.getSavedVideos().size());
        assertTrue(repository.getAll().isEmpty());
        // The lookup matches task id and type together: task 1 is stored as "ordinary", so asking
        // for "slice" finds no row.
        assertNull(repository.getByIdAndType(1, "slice"));

        // What handleOrdinaryTaskComplete does: read by task id and type, complete, save.
        VideoInfo done = repository.getByIdAndType(1, "ordinary");
        done.setProgress(500L);
        // Status -3 is what moves the row from getSavedVideos to getAll and into the observed
        // finished count and size.
        done.setStatus((byte) -3);
        done.setCreateTime(new Date(1234L));
        repository.insert(done);

        // Only task 2 is left unfinished.
        assertEquals(Collections.singletonList(2), taskIds(repository.getSavedVideos()));
        VideoInfo finished = repository.getAll().get(0);
        assertEquals(new Date(1234L), finished.getCreateTime());
        assertEquals(500L, finished.getProgress());
        assertEquals(1, (int) finishedCount.get());
        // The finished size lists the progress of each finished row: one row of 500.
        assertEquals(Collections.singletonList(500L), finishedSize.get());
        assertEquals("a.mp4", repository.getByUrl("https://v/a.mp4").getName());

        repository.updateDuration(1, 61000L); // the duration the finished list looked up
        assertEquals(61000L, repository.getAll().get(0).getDuration());

        // Removing the finished rows brings the observed count back to 0. deleteById returns how
        // many rows it removed, here the one unfinished row.
        repository.deleteAll(repository.getAll());
        assertEquals(0, (int) finishedCount.get());
        assertEquals(1, repository.deleteById(2));
        assertTrue(repository.getSavedVideos().isEmpty());
    }

    private static List<Integer> taskIds(List<VideoInfo> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoInfo video : videos) {
            ids.add(video.getTaskId());
        }
        return ids;
    }
}
