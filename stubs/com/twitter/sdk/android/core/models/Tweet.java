// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Tweet (the fields read here).
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final long id;
    public final String idStr;
    public final String text;
    /** Never null once parsed; its lists are empty when the tweet has none. */
    public final TweetEntities entities;
    /** Null when the tweet has no extended_entities (photos and videos live there). */
    public final TweetEntities extendedEntities;

    public Tweet(long id, String idStr, String text, TweetEntities entities, TweetEntities extendedEntities) {
        this.id = id;
        this.idStr = idStr;
        this.text = text;
        this.entities = entities;
        this.extendedEntities = extendedEntities;
    }
}
