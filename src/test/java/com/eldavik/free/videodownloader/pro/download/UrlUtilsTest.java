package com.eldavik.free.videodownloader.pro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.tencent.mmkv.MMKV;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Before
    public void setUp() throws Exception {
        // MMKV is set up once per process, and another test in this JVM may already have done it.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(Files.createTempDirectory("mmkv").toString(), null);
        }
    }

    @Test
    public void typedTextBecomesAnAddressOrASearchWithTheChosenEngine() {
        // With no search_url set, the default engine builds the search address.
        MMKV.defaultMMKV().removeValueForKey("search_url");
        assertEquals("https://vimeo.com/123", UrlUtils.normalizeUrl("https://vimeo.com/123"));
        assertEquals("https://vimeo.com/123", UrlUtils.normalizeUrl("vimeo.com/123"));
        // Text that is not an address becomes the query, with spaces encoded as "+".
        assertEquals("https://www.google.com/search?q=funny+cats", UrlUtils.normalizeUrl("funny cats"));
        // Empty input still gives a search address, with an empty query.
        assertEquals("https://www.google.com/search?q=", UrlUtils.normalizeUrl(""));

        SharedPrefs.Companion.getInstance().putString("search_url", "https://www.bing.com/search?q=");
        // "&" is percent-encoded so that it does not split the query.
        assertEquals("https://www.bing.com/search?q=cats%26dogs", UrlUtils.normalizeUrl("cats&dogs"));
        // Removed again so later tests see the default engine.
        MMKV.defaultMMKV().removeValueForKey("search_url");
    }

    @Test
    public void fileNameIsTheCleanTitleTimeAndExtension() {
        // Punctuation is dropped from the title. "_", the digits of the time and the extension
        // from the URL path (without its query) follow.
        assertTrue(UrlUtils.buildFileName("https://cdn.test/v/clip.mp4?sig=1", "My video! #1/2")
                .matches("My video 12_\\d+\\.mp4"));
        // A .m3u8 playlist is saved as a .ts file.
        assertTrue(UrlUtils.buildFileName("https://cdn.test/hls/index.m3u8", "Live")
                .matches("Live_\\d+\\.ts"));
        // the extension is the last dot's, past a quality tag
        assertTrue(UrlUtils.buildFileName("https://cdn.test/hls/index.720.m3u8", "Live")
                .matches("Live_\\d+\\.ts"));
    }

    @Test
    public void mediaIsToldByItsExtensionNotByItsLastLetters() {
        // Names that merely end in the letters of an extension, without a dot, are not media.
        assertTrue(MediaTypeUtils.isMediaUrl("clip.rm"));
        assertTrue(MediaTypeUtils.isMediaUrl("index.m3u8"));
        assertFalse(MediaTypeUtils.isMediaUrl("platform"));
        assertFalse(MediaTypeUtils.isMediaUrl("setup"));
    }
}
