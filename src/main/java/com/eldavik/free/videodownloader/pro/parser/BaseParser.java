package com.eldavik.free.videodownloader.pro.parser;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.d_2;

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;
import com.eldavik.free.videodownloader.pro.download.MediaTypeUtils;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.disposables.b_2;
import io.reactivex.t;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers for the host-specific parsers: subscription bookkeeping, the remote size and type
 * lookup, and the downloadable-URL check.
 */
public class BaseParser {

    /**
     * Collects every subscription a subclass starts through addDisposable.
     */
    private io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();


    void addDisposable(b_2 disposable) {
        disposables.b(disposable);
    }

    /**
     * Resolves size and MIME type for one file. A size that UrlUtils.isValidSize rejects ends in
     * an error and no UrlInfo. The fileName argument is stored in UrlInfo.pageUrl.
     */
    t<UrlInfo> fetchUrlInfo(String url, String fileName) {
        return t.a(emitter -> {
            d_2<Long, String> remoteFilePair = UrlUtils.getRemoteFilePair(url);
            Long fileSize = remoteFilePair.a;
            String mimeType = remoteFilePair.b;
            if (!UrlUtils.isValidSize(fileSize)) {
                emitter.onError(new IllegalArgumentException("url not support download " + url));
                return;
            }

            VideoInfo2 videoInfo2 = VideoInfoRepository.Companion.getInstance().getByUrl(url);
            // Counts as downloaded only if a stored record exists and its file is still on disk. A
            // record whose file was deleted counts as not downloaded.
            boolean downloaded = videoInfo2 != null && new File(videoInfo2.getFilePath()).exists();

            UrlInfo urlInfo = new UrlInfo(url, fileName, downloaded, fileSize, mimeType);
            if (downloaded) {
                // For an earlier download, the referer field holds the local file path.
                urlInfo.setReferer(videoInfo2.getFilePath());
            }

            emitter.onSuccess(urlInfo);
        });
    }

    boolean isDownloadableUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getLastPathSegment())) {
            return false;
        }
        String extension = uri.getLastPathSegment();
        return MediaTypeUtils.isMediaUrl(extension);
    }

    /**
     * The current epoch milliseconds make names built from the same title differ.
     */
    protected String generateSuffix() {
        return "_" + System.currentTimeMillis();
    }

    public static class UrlInfo {

        public final boolean downloaded;
        public final String url;
        public final String pageUrl;
        public String mimeType;
        public long duration;
        public final long fileSize;
        public List<String> segments = new ArrayList<>();
        public String kind;
        private String referer;

        /**
         * Single-file form: segments stays empty and duration stays 0.
         */
        UrlInfo(String url, String pageUrl, boolean downloaded, long fileSize, String mimeType) {
            this.downloaded = downloaded;
            this.fileSize = fileSize;
            this.url = url;
            this.pageUrl = pageUrl;
            this.kind = "ordinary";
            this.mimeType = mimeType;
        }

        /**
         * Segmented form: fileSize is fixed at 0 and duration is in milliseconds. The given list
         * is copied into this object's own segment list.
         */
        UrlInfo(String url, String pageUrl, boolean downloaded, List<String> segments, long duration) {
            this.downloaded = downloaded;
            this.pageUrl = pageUrl;
            this.fileSize = 0;
            this.url = url;
            this.segments.addAll(segments);
            this.duration = duration;
            this.kind = "slice";
            this.mimeType = "video/mp2ts";
        }

        public String getReferer() {
            // Never returns null; an unset referer reads as "".
            return referer == null ? "" : referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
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
