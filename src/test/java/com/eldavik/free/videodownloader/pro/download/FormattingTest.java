package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattingTest {

    @Test
    public void sizesUseBinaryUnitsWithTwoDecimals() {
        assertEquals("500.00 B", FileUtils.formatFileSize(500));
        assertEquals("1.50 KB", FileUtils.formatFileSize(1536));
        assertEquals("5.00 MB", FileUtils.formatFileSize(5L * 1024 * 1024));
        assertEquals("2.00 GB", FileUtils.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationsShowHoursOnlyFromOneHour() {
        assertEquals("01:05", TimeUtils.INSTANCE.formatDuration(65_000));
        assertEquals("01:02:03", TimeUtils.INSTANCE.formatDuration(3_723_000));
    }
}
