// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.TweetEntities (media only).
package com.twitter.sdk.android.core.models;

import java.util.Collections;
import java.util.List;

public class TweetEntities {
    public final List<MediaEntity> media;

    public TweetEntities(List<MediaEntity> media) {
        this.media = media == null ? Collections.<MediaEntity>emptyList() : Collections.unmodifiableList(media);
    }
}
