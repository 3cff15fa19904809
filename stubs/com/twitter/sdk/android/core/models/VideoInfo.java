// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.VideoInfo and VideoInfo.Variant.
package com.twitter.sdk.android.core.models;

import java.util.Collections;
import java.util.List;

public class VideoInfo {
    public final List<Integer> aspectRatio;
    public final long durationMillis;
    public final List<Variant> variants;

    public VideoInfo(List<Integer> aspectRatio, long durationMillis, List<Variant> variants) {
        this.aspectRatio = aspectRatio == null ? Collections.<Integer>emptyList() : Collections.unmodifiableList(aspectRatio);
        this.durationMillis = durationMillis;
        this.variants = variants == null ? Collections.<Variant>emptyList() : Collections.unmodifiableList(variants);
    }

    public static class Variant {
        public final long bitrate;
        public final String contentType;
        public final String url;

        public Variant(long bitrate, String contentType, String url) {
            this.bitrate = bitrate;
            this.contentType = contentType;
            this.url = url;
        }
    }
}
