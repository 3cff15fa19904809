package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattingTest {

    @Test
    public void sizesUseBinaryUnitsWithTwoDecimals() {
        // 1536 bytes is 1.5 × 1024, so units step by 1024, not 1000.
        assertEquals("500.00 B", FileUtils.formatFileSize(500));
        assertEquals("1.50 KB", FileUtils.formatFileSize(1536));
        assertEquals("5.00 MB", FileUtils.formatFileSize(5L * 1024 * 1024));
        assertEquals("2.00 GB", FileUtils.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationsShowHoursOnlyFromOneHour() {
        // 65 000 ms is 1 min 5 s and shows no hours field. 3 723 000 ms is 1 h 2 min 3 s.
        assertEquals("01:05", TimeUtils.INSTANCE.formatDuration(65_000));
        assertEquals("01:02:03", TimeUtils.INSTANCE.formatDuration(3_723_000));
    }

    @Test
    public void tabSnapshotCompressionEndsWhenNoQualityMeetsTheLimit() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random pixels compress poorly, so even the lowest JPEG quality stays above the limit of
        // 100.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) bitmap.setPixel(x, y, random.nextInt());
        FutureTask<byte[]> compress = new FutureTask<>(() -> BitmapUtilsKt.compressToBytes(bitmap, 100, Bitmap.CompressFormat.JPEG));
        // Runs on a daemon thread with a timeout, so a compression loop that never ends fails the
        // test instead of hanging the run.
        Thread thread = new Thread(compress);
        thread.setDaemon(true);
        thread.start();
        assertTrue(compress.get(20, TimeUnit.SECONDS).length > 100);
    }
}
