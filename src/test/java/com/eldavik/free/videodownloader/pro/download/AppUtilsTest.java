package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // MMKV is set up once per process, and another test in this JVM may already have done it.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(Files.createTempDirectory("mmkv").toString(), null);
        }
    }

    @Test
    public void downloadDirectoryIsThePickedFolderOrTheAppFolder() {
        // With no picked location the app folder under external storage is used, and the call also
        // creates that folder.
        MMKV.defaultMMKV().removeValueForKey("download_location");
        String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoDownloader/";
        assertEquals(appFolder, AppUtils.getDownloadDirectory());
        assertTrue(new File(appFolder).isDirectory());

        String picked = tmp.getRoot().getAbsolutePath() + "/Movies/";
        // The key written through SharedPrefs is the same one removed from the default MMKV above,
        // so the picked folder now wins.
        SharedPrefs.Companion.getInstance().putString("download_location", picked);
        assertEquals(picked, AppUtils.getDownloadDirectory());
    }
}
