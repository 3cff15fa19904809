/*
 * Shared base for the URL parsers. fetchUrlInfo turns a direct media URL into a UrlInfo by reading
 * its remote size and MIME type and checking the local download repository. isDownloadableUrl is
 * the gate most parsers apply before any network work, and generateSuffix makes title-based file
 * names distinct. Subclasses register each Rx subscription through addDisposable, so the
 * subscriptions live as long as the parser object, and UrlInfo is the result handed to
 * UrlParser.ParseCallback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.MediaTypeUtils;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseParser {

    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Package-private so TwitterCallback, which is not a subclass, can register its subscription
     * on the parser it holds.
     */
    void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Resolves size and MIME type for one file. A size that UrlUtils.isValidSize rejects ends in
     * an error and no UrlInfo. The fileName argument is stored in UrlInfo.title.
     */
    Single<UrlInfo> fetchUrlInfo(String url, String fileName) {
        // The body runs only on subscription, on whatever scheduler the caller picks. Every caller
        // shown subscribes on Schedulers.io(), and an exception thrown inside reaches the
        // subscriber as an error.
        return Single.create(emitter -> {
            Pair<Long, String> remoteFilePair = UrlUtils.getRemoteFilePair(url);
            // A null pair leaves both size and MIME type null, and the null size is what
            // isValidSize then judges.
            Long fileSize = remoteFilePair == null ? null : remoteFilePair.first;
            String mimeType = remoteFilePair == null ? null : remoteFilePair.second;
            if (!UrlUtils.isValidSize(fileSize)) {
                emitter.onError(new IllegalArgumentException("url not support download " + url));
                return;
            }

            // Counts as downloaded only if the repository has a record for this exact URL and its
            // file still exists on disk. A record whose file was removed reads as not downloaded.
            VideoInfo videoInfo2 = VideoInfoRepository.Companion.getInstance().getByUrl(url);
            boolean downloaded = videoInfo2 != null && new File(videoInfo2.getFilePath()).exists();

            UrlInfo urlInfo = new UrlInfo(url, fileName, downloaded, fileSize, mimeType);
            if (downloaded) {
                urlInfo.setDownloadedFilePath(videoInfo2.getFilePath());
            }

            emitter.onSuccess(urlInfo);
        });
    }

    /**
     * True only when the URL has a host and a last path segment that MediaTypeUtils.isMediaUrl
     * accepts. The query is not part of that segment, so for a path ending in clip.mp4?x=1 the
     * check sees "clip.mp4".
     */
    boolean isDownloadableUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getLastPathSegment())) {
            return false;
        }
        String extension = uri.getLastPathSegment();
        return MediaTypeUtils.isMediaUrl(extension);
    }

    /**
     * An underscore followed by the current epoch milliseconds, so two names built from the same
     * title in different milliseconds differ.
     */
    protected String generateSuffix() {
        return "_" + System.currentTimeMillis();
    }

    /**
     * Has two shapes. The first constructor describes one file with a known size and videoType
     * "ordinary". The second describes a list of stream segments with a total duration, size 0 and
     * videoType "slice".
     */
    public static class UrlInfo {

        public final boolean downloaded;
        public final String url;
        public final String title;
        public String mediaType;
        public long duration;
        public final long fileSize;
        /**
         * Starts empty, so the single-file form always has an empty, non-null list.
         */
        public List<String> segments = new ArrayList<>();
        public String videoType;
        private String downloadedFilePath;

        UrlInfo(String url, String title, boolean downloaded, long fileSize, String mediaType) {
            this.downloaded = downloaded;
            this.fileSize = fileSize;
            this.url = url;
            this.title = title;
            this.videoType = "ordinary";
            this.mediaType = mediaType;
        }

        /**
         * Segments are copied into this object's own list, so later changes to the caller's list
         * do not show here. The media type is fixed to MPEG-TS, and M3u8Parser passes the duration
         * in milliseconds.
         */
        UrlInfo(String url, String title, boolean downloaded, List<String> segments, long duration) {
            this.downloaded = downloaded;
            this.title = title;
            this.fileSize = 0;
            this.url = url;
            this.segments.addAll(segments);
            this.duration = duration;
            this.videoType = "slice";
            this.mediaType = "video/mp2ts";
        }

        public String getDownloadedFilePath() {
            // Never returns null; an unset path reads as "".
            return downloadedFilePath == null ? "" : downloadedFilePath;
        }

        public void setDownloadedFilePath(String downloadedFilePath) {
            this.downloadedFilePath = downloadedFilePath;
        }

        @Override
        public String toString() {
            return "UrlInfo{" +
                    "downloaded=" + downloaded +
                    ", fileSize=" + fileSize +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
