package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void sliceStatusesAreTrackedResetAndDeletedWithTheirVideo() {
        VideoInfoRepository videos = VideoInfoRepository.Companion.getInstance();
        SegmentRepository segments = SegmentRepository.Companion.getInstance();
        videos.insertAll(new ArrayList<>(Collections.singletonList(
                new VideoInfo(7, "https://page", "https://v/index.m3u8", "v.mp4", "/d/v.mp4", 0L, (byte) 1, "slice", 0L, 2))));
        // Both slices point at video task id 7; 70 and 71 are their download ids.
        segments.insertAll(new ArrayList<>(Arrays.asList(
                new VideoDetailInfo(70, 7, "https://v/s0.ts", "/d/1/s0.ts", "slice", (byte) 0),
                new VideoDetailInfo(71, 7, "https://v/s1.ts", "/d/1/s1.ts", "slice", (byte) 0))));

        // The slice URLs, not the file paths, are what resumeTask downloads again.
        assertEquals(Arrays.asList("https://v/s0.ts", "https://v/s1.ts"), segments.getUrlsByVideoId(7));
        assertEquals("/d/1/s1.ts", segments.getSegmentsByVideoId(7).get(1).getFilePath());

        // (videoTaskId, downloadId, status) as DownloadManager passes them.
        segments.updateSegment(7, 70, (byte) 1);
        segments.updateSegment(7, 71, (byte) -1);
        // Slice 71 is now the failed one.
        assertEquals(Arrays.asList((byte) 1, (byte) -1), segments.getStatusesByVideoId(7));

        segments.resetFailedByVideoId(7); // only failed slices go back to 0
        assertEquals(Arrays.asList((byte) 1, (byte) 0), segments.getStatusesByVideoId(7));
        segments.resetByVideoId(7); // every slice goes back to 0
        assertEquals(Arrays.asList((byte) 0, (byte) 0), segments.getStatusesByVideoId(7));

        // Saving the video again (pause, resume, progress) keeps its slices.
        VideoInfo saved = videos.getByIdAndType(7, "slice");
        saved.setStatus((byte) -2);
        videos.insert(saved);
        assertEquals(2, segments.getSegmentsByVideoId(7).size());

        // One video row removed, and its slices go with it.
        assertEquals(1, videos.deleteById(7));
        assertTrue(segments.getSegmentsByVideoId(7).isEmpty());
    }
}
