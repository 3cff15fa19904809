package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.eldavik.free.videodownloader.pro.data.download.DownloadsClearedEvent;
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own, so no download left over from another test shares its engine. */
@RunWith(RobolectricTestRunner.class)
public class OutOfSpaceTest extends DownloadServerTest {

    /**
     * No enoughSpace call here, unlike the other download tests.
     */
    @Test
    public void outOfSpaceClearsTheDownloads() throws Exception {
        // No free space is registered, so FileDownloader finds none.
        String url = serve("/big.mp4", 30000, 6);
        DownloadManager.INSTANCE.startDownload(Collections.singletonList(info(url, "big.mp4", Collections.emptyList(), "ordinary")));
        assertNotNull(await(OutOfSpaceEvent.class));
        // Clearing follows the out-of-space event. Afterwards no row is left for the URL.
        await(DownloadsClearedEvent.class);
        assertNull(DownloadScreens.db(() -> VideoInfoRepository.Companion.getInstance().getByUrl(url)));
    }
}
