/*
 * Describes an HLS playlist as a segmented UrlInfo without using fetchUrlInfo, so no size check or
 * MIME lookup applies. On an IO thread it downloads the playlist twice: parseSegmentUrls collects
 * absolute segment URLs and parseSliceDurations collects #EXTINF durations, each following the
 * first nested playlist it meets. The segment list, the summed duration and the repository's
 * downloaded state go into the slice constructor, and the result is delivered on the main thread.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.text.TextUtils;

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.Analytics;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3u8Parser extends BaseParser implements UrlParser {

    @Override
    public void parse(final String url, String pageUrl, final ParseCallback callback) {
        // The last path segment must pass MediaTypeUtils.isMediaUrl; otherwise the call returns
        // with no callback.
        if (!isDownloadableUrl(url)) {
            return;
        }
        addDisposable(Single.<UrlInfo>create(emitter -> {
            // The two reads are separate requests, so segment and duration counts line up only if
            // both return the same playlist.
            List<String> sliceList = parseSegmentUrls(url);
            List<Float> durationList = parseSliceDurations(url);
            // Seconds are summed here and turned into milliseconds below. Durations 10.0, 10.0 and
            // 4.5 give 24.5, stored as 24500, and the long cast drops any fraction of a
            // millisecond.
            float totalDuration = 0f;
            for (Float duration : durationList){
                totalDuration += duration;
            }
            VideoInfo videoInfo2 = VideoInfoRepository.Companion.getInstance().getByUrl(url);
            boolean downloaded = videoInfo2 != null && new File(videoInfo2.getFilePath()).exists();
            UrlInfo urlInfo = new UrlInfo(url, UrlUtils.buildFileName(url, pageUrl),downloaded, sliceList, (long) (totalDuration * 1000) );
            if (downloaded) {
                urlInfo.setDownloadedFilePath(videoInfo2.getFilePath());
            }

            emitter.onSuccess(urlInfo);
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<UrlInfo>() {
                @Override
                public void accept(UrlInfo urlInfo) throws Exception {
                    callback.onParsed(urlInfo, false);
                }
            }, throwable -> {
                callback.onFailed(url);
                Analytics.logException(new Exception("SliceParser parse url: " + url + "error: ", throwable));
            }));
    }

    /**
     * Collects every #EXTINF duration, in seconds. The first untagged line mentioning m3u8 is
     * taken as a nested playlist. Durations read so far are discarded, and that playlist, resolved
     * like a segment (absolute as it is, relative against this one's directory), is read instead.
     */
    private List<Float> parseSliceDurations(String url) throws IOException {
        List<Float> durations = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));

        // Everything up to and including the last slash, so a URL ending in /a/b/index.m3u8 gives
        // a base ending in /a/b/ to which relative lines are appended.
        String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            if (line.startsWith("#EXTINF")) {
                // "#EXTINF:9.97,Intro" splits on colon and comma into "#EXTINF", "9.97" and
                // "Intro", so parts[1] is the duration. An unparsable value is recorded as 0, so
                // each tag still adds one entry.
                String[] parts = line.split("[:,]");
                float duration = 0.0f;
                try {
                    duration = Float.valueOf(parts[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                durations.add(duration);
            }
            // a nested playlist: follow it instead
            if (!line.startsWith("#") && line.contains("m3u8")) {
                // Closed before recursing, because the nested playlist's result replaces
                // everything read here.
                bufferedReader.close();
                return parseSliceDurations(resolveSegmentUrl(baseUrl, line));
            }
        }
        bufferedReader.close();
        return durations;
    }

    /**
     * Returns an absolute URL for each non-blank, non-tag line. The first line containing .m3u8 is
     * treated as a nested playlist, and the URLs gathered before it are dropped in favour of that
     * playlist's segments, so in a master playlist the first listed variant is used.
     */
    private List<String> parseSegmentUrls(String url) throws IOException {
        List<String> urls = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));

        String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                continue;
            }
            if (line.contains(".m3u8")) {
                bufferedReader.close();
                return parseSegmentUrls(resolveSegmentUrl(baseUrl, line));
            }
            urls.add(resolveSegmentUrl(baseUrl, line));
        }
        bufferedReader.close();
        return urls;
    }

    /**
     * A line starting with http, which includes https, is kept as is. A protocol-relative line is
     * prefixed with "http:", and anything else is appended to the base. Callers here never pass a
     * blank line, so they never reach the null branch.
     */
    private String resolveSegmentUrl(String baseUrl, String segment) {
        if (TextUtils.isEmpty(segment)) {
            return null;
        } else if (segment.startsWith("http")) {
            return segment;
        } else if (segment.startsWith("//")) {
            return "http:" + segment;
        } else {
            return baseUrl + segment;
        }
    }
}
