package com.eldavik.free.videodownloader.pro.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each parser against its site's answer. Named hosts reach {@code site} (a TLS tunnelling proxy
 * whose certificate the JVM trusts); media files are served by {@code local} on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /** path (with query) -> {content type, body} */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    /**
     * 20000 characters of 'x', so media answers report a size of 20000.
     */
    private static final String MEDIA = new String(new char[20000]).replace('\0', 'x');
    private static HeldCertificate cert;
    private MockWebServer site;
    private MockWebServer local;

    /** One certificate for the whole run: the HTTP clients the app keeps trust the first trust store. */
    @BeforeClass
    public static void trust() throws Exception {
        // certificateAuthority(0) makes a root that can sign leaf certificates but no intermediate
        // CA.
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        // The leaf names every host the parsers contact, so hostname checks pass once the proxy
        // tunnels them to site.
        cert = new HeldCertificate.Builder().signedBy(root)
                .addSubjectAlternativeName("player.vimeo.com").addSubjectAlternativeName("www.dailymotion.com")
                .addSubjectAlternativeName("api.twitter.com").addSubjectAlternativeName("v16.muscdn.com")
                .addSubjectAlternativeName("video.xx.fbcdn.net").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty key store.
        trust.load(null, null);
        trust.setCertificateEntry("root", root.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "test".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Servers start inside the test, once Robolectric has put its security provider first. */
    @Before
    public void servers() throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String[] answer = answers.get(request.getPath());
                if (answer == null) return new MockResponse().setResponseCode(404);
                MockResponse response = new MockResponse().setHeader("Content-Type", answer[0]);
                // A HEAD request gets only Content-Length, so size lookups see 20000 without a
                // body being sent.
                return "HEAD".equals(request.getMethod())
                        ? response.setHeader("Content-Length", answer[1].length()) : response.setBody(answer[1]);
            }
        };
        local = new MockWebServer();
        local.setDispatcher(dispatcher);
        local.start(InetAddress.getByName("127.0.0.1"), 0);
        site = new MockWebServer();
        // The second argument makes site a tunnelling proxy: it takes a plain CONNECT first and
        // then speaks TLS.
        site.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // CONNECT gets an empty 200 that opens the tunnel. The requests inside it share
                // local's answers.
                return "CONNECT".equals(request.getMethod()) ? new MockResponse() : dispatcher.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                // UPGRADE_TO_SSL_AT_END switches the connection to TLS once the CONNECT has been
                // answered.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        site.start(InetAddress.getByName("127.0.0.1"), 0);
        // Only https.* is set, so https hosts go through site while plain http URLs on local are
        // reached directly.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(site.getPort()));
    }

    @After
    public void stop() throws Exception {
        // Cleared so later tests in this JVM do not go through a proxy that has shut down.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        site.shutdown();
        local.shutdown();
    }

    private String media(String path) {
        answers.put(path, new String[]{"video/mp4", MEDIA});
        return local.url(path).toString();
    }

    /** Parses as WebPresenter does and waits for the answer on the main thread. */
    private static Recorder parse(String url, String pageUrl) throws InterruptedException {
        Recorder recorder = new Recorder();
        // The page URL also takes part in choosing the parser, as with fbcdn on a Facebook page.
        new ParserFactory().createParser(url, pageUrl).parse(url, "Title", recorder);
        long end = System.currentTimeMillis() + 10000;
        // The answer is delivered through the main looper, so the looper is idled. After 10
        // seconds both info and failed may still be null.
        while (recorder.info == null && recorder.failed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return recorder;
    }

    private static class Recorder implements UrlParser.ParseCallback {
        /**
         * Written by the parse callback and read by the polling loop.
         */
        volatile BaseParser.UrlInfo info;
        volatile boolean direct;
        volatile String failed;

        @Override
        public void onParsed(BaseParser.UrlInfo url, boolean directDownload) {
            direct = directDownload;
            info = url;
        }

        @Override
        public void onFailed(String exception) {
            failed = exception;
        }
    }

    @Test
    public void vimeoPrefersTheListedQuality() throws Exception {
        String v720 = media("/v720.mp4");
        // 360p is listed before 720p, yet 720p is chosen.
        answers.put("/video/42/config", new String[]{"application/json", "{\"video\":{\"title\":\"Clip\"},\"request\":{\"files\":"
                + "{\"progressive\":[{\"quality\":\"360p\",\"url\":\"" + media("/v360.mp4") + "\"},{\"quality\":\"720p\",\"url\":\"" + v720 + "\"}]}}}"});
        BaseParser.UrlInfo info = parse("https://vimeo.com/42", "").info;
        assertEquals(v720, info.url);
        // The title gets "_", a time and ".mp4", as buildFileName does.
        assertTrue(info.title, info.title.startsWith("Clip_") && info.title.endsWith(".mp4"));
        // The size comes from the Content-Length that a HEAD of MEDIA returns.
        assertEquals(20000, info.fileSize);
    }

    @Test
    public void vimeoWithoutConfigFails() throws Exception {
        // /video/43/config has no answer (404), and the failure reports the page URL.
        assertEquals("https://vimeo.com/43", parse("https://vimeo.com/43", "").failed);
    }

    @Test
    public void dailymotionTakesTheMp4OfTheBestQuality() throws Exception {
        String mp4 = media("/dm.mp4");
        // The key must match the request's path and query exactly.
        answers.put("/player/metadata/video/x7?embedder=e&style=_", new String[]{"application/json", "{\"title\":\"Dm\",\"qualities\":{"
                + "\"720\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + local.url("/dm.m3u8") + "\"},{\"type\":\"video/mp4\",\"url\":\"" + mp4 + "\"}],"
                + "\"240\":[{\"type\":\"video/mp4\",\"url\":\"" + media("/dm240.mp4") + "\"}]}}"});
        BaseParser.UrlInfo info = parse("https://www.dailymotion.com/player/metadata/video/x7?embedder=e&style=_", "").info;
        assertEquals(mp4, info.url);
        assertEquals("video/mp4", info.mediaType);
    }

    @Test
    public void twitterTakesTheFirstMp4Variant() throws Exception {
        String mp4 = media("/tw.mp4");
        // The lookup path is built from the tweet id, 123.
        answers.put("/1.1/statuses/show.json?id=123", new String[]{"application/json", "{\"id\":123,\"entities\":{},\"extended_entities\":"
                + "{\"media\":[{\"type\":\"video\",\"video_info\":{\"variants\":[{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + local.url("/tw.m3u8")
                + "\"},{\"content_type\":\"video/mp4\",\"url\":\"" + mp4 + "\"}]}}]}}"});
        assertEquals(mp4, parse("https://twitter.com/someone/status/123", "").info.url);
        // the index of the tweet's video is not the tweet's id
        assertEquals(mp4, parse("https://twitter.com/someone/status/123/video/1", "").info.url);
    }

    @Test
    public void twitterLookupFailureReportsTheTweet() throws Exception {
        // No answer is set for 124, so the lookup gets 404 and the failure reports the tweet URL.
        assertEquals("https://twitter.com/someone/status/124", parse("https://twitter.com/someone/status/124", "").failed);
    }

    @Test
    public void tiktokAsksForDirectDownload() throws Exception {
        String url = "https://v16.muscdn.com/a1/video/tos/maliva/tos-maliva-v-0068/clip.mp4";
        // The named host reaches site through the proxy, so only the path and query have to match.
        answers.put("/a1/video/tos/maliva/tos-maliva-v-0068/clip.mp4", new String[]{"video/mp4", MEDIA});
        Recorder recorder = parse(url, "");
        assertEquals(url, recorder.info.url);
        assertTrue(recorder.direct);
    }

    @Test
    public void tiktokMissingFileFails() throws Exception {
        String url = "https://v16.muscdn.com/a2/video/tos/maliva/tos-maliva-v-0068/gone.mp4";
        assertEquals(url, parse(url, "").failed);
    }

    @Test
    public void fbcdnOnAFacebookPage() throws Exception {
        String url = "https://video.xx.fbcdn.net/v/t42/clip_n.mp4?_nc_cat=1";
        answers.put("/v/t42/clip_n.mp4?_nc_cat=1", new String[]{"video/mp4", MEDIA});
        // The Facebook page URL goes with a file on fbcdn.
        Recorder recorder = parse(url, "https://m.facebook.com/watch");
        assertEquals(url, recorder.info.url);
        assertEquals("ordinary", recorder.info.videoType);
    }

    @Test
    public void fbcdnMissingFileFails() throws Exception {
        String url = "https://video.xx.fbcdn.net/v/t42/gone_n.mp4";
        assertEquals(url, parse(url, "").failed);
    }

    @Test
    public void m3u8FollowsTheNestedPlaylist() throws Exception {
        // The master names its variant by a relative path, resolved against the master's folder as
        // /hls/low/index.m3u8.
        answers.put("/hls/index.m3u8", new String[]{"application/x-mpegURL", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow/index.m3u8\n"});
        answers.put("/hls/low/index.m3u8", new String[]{"application/x-mpegURL",
                "#EXTM3U\n#EXTINF:4.0,\ns0.ts\n#EXTINF:2.5,\n" + local.url("/other/s1.ts") + "\n#EXT-X-ENDLIST\n"});
        // s0.ts resolves against /hls/low/, the absolute segment URL is kept as it is, and 4.0 +
        // 2.5 s gives 6500 ms.
        BaseParser.UrlInfo info = parse(local.url("/hls/index.m3u8").toString(), "").info;
        assertEquals(Arrays.asList(local.url("/hls/low/s0.ts").toString(), local.url("/other/s1.ts").toString()), info.segments);
        assertEquals(6500, info.duration);
        assertEquals("slice", info.videoType);
    }

    @Test
    public void m3u8FollowsANestedPlaylistGivenAsAnAbsoluteUrl() throws Exception {
        // An absolute variant URL: its segments resolve against its own folder, /cdn/low/.
        answers.put("/master.m3u8", new String[]{"application/x-mpegURL",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n" + local.url("/cdn/low/index.m3u8") + "\n"});
        answers.put("/cdn/low/index.m3u8", new String[]{"application/x-mpegURL", "#EXTM3U\n#EXTINF:3.0,\ns0.ts\n#EXT-X-ENDLIST\n"});
        BaseParser.UrlInfo info = parse(local.url("/master.m3u8").toString(), "").info;
        assertEquals(Arrays.asList(local.url("/cdn/low/s0.ts").toString()), info.segments);
        assertEquals(3000, info.duration);
    }

    @Test
    public void m3u8MissingPlaylistFails() throws Exception {
        String url = local.url("/gone/index.m3u8").toString();
        assertEquals(url, parse(url, "").failed);
    }

    @Test
    public void ordinaryFileReportsSizeAndType() throws Exception {
        BaseParser.UrlInfo info = parse(media("/movie.mp4"), "").info;
        assertEquals(20000, info.fileSize);
        assertEquals("video/mp4", info.mediaType);
        assertEquals(false, info.downloaded);
    }

    @Test
    public void ordinaryFileAlreadyDownloaded() throws Exception {
        String url = media("/saved.mp4");
        File saved = File.createTempFile("saved", ".mp4");
        // Room refuses the main thread, which is the test's thread here.
        Executors.newSingleThreadExecutor().submit(() -> VideoInfoRepository.Companion.getInstance()
                .insert(new VideoInfo(7, "", url, "saved.mp4", saved.getPath(), 20000, (byte) -3, "ordinary", 0, 0))).get();
        BaseParser.UrlInfo info = parse(url, "").info;
        assertTrue(info.downloaded);
        assertEquals(saved.getPath(), info.getDownloadedFilePath());
    }

    @Test
    public void ordinaryFileTooSmallFails() throws Exception {
        // A 4-byte body is refused as too small, while MEDIA's 20000 bytes pass.
        answers.put("/tiny.mp4", new String[]{"video/mp4", "tiny"});
        String url = local.url("/tiny.mp4").toString();
        assertEquals(url, parse(url, "").failed);
    }
}
