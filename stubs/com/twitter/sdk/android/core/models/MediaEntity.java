// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.MediaEntity (the fields read here).
package com.twitter.sdk.android.core.models;

public class MediaEntity {
    public final long id;
    public final String idStr;
    public final String mediaUrlHttps;
    /** "photo", "video" or "animated_gif". */
    public final String type;
    /** Null for photos. */
    public final VideoInfo videoInfo;

    public MediaEntity(long id, String idStr, String mediaUrlHttps, String type, VideoInfo videoInfo) {
        this.id = id;
        this.idStr = idStr;
        this.mediaUrlHttps = mediaUrlHttps;
        this.type = type;
        this.videoInfo = videoInfo;
    }
}
