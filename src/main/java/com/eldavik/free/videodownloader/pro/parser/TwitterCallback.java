/*
 * Handles the Twitter SDK's tweet lookup for TwitterParser. On success it picks the first mp4
 * variant of the tweet's first extended media item, checks it with parser.isDownloadableUrl, and
 * runs parser.fetchUrlInfo on an IO thread. The outcome goes to TwitterSuccessConsumer or
 * TwitterErrorConsumer, which read this object's callback and url fields. A null result, missing
 * media, no usable variant or a rejected URL each return without calling the ParseCallback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.VideoInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class TwitterCallback extends Callback<Tweet> {
    final TwitterParser parser;
    final String url;
    final String pageUrl;
    final UrlParser.ParseCallback callback;

    TwitterCallback(TwitterParser parser, String url, String pageUrl, UrlParser.ParseCallback callback) {
        this.parser = parser;
        this.url = url;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    @Override
    public void success(Result<Tweet> result) {

        if (result == null) {
            return;
        }

        Tweet tweet = result.data;
        // Both the extended and the plain media must be present, though only
        // extendedEntities.media is read below.
        if (tweet.extendedEntities == null || tweet.entities.media == null) {
            return;
        }


        String videoUrl = null;
        // Any exception while reaching the first media item's variants, such as an empty media
        // list or missing video info, ends the call silently.
        try {
            List<VideoInfo.Variant> variants = tweet.extendedEntities.media.get(0).videoInfo.variants;
            if (variants.isEmpty()) {
                return;
            }
            // The first mp4 in list order is taken, whatever its bitrate. If none matches,
            // videoUrl stays null.
            for (VideoInfo.Variant variant : variants) {
                if ("video/mp4".equals(variant.contentType)) {
                    videoUrl = variant.url;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!parser.isDownloadableUrl(videoUrl)) {
            return;
        }

        // The subscription is stored on the parser, not on this callback.
        parser.addDisposable(parser.fetchUrlInfo(videoUrl, UrlUtils.buildFileName(videoUrl, pageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TwitterSuccessConsumer(this), new TwitterErrorConsumer(this)));

    }

    @Override
    public void failure(TwitterException exception) {
        // Reports the tweet page URL that was passed to TwitterParser.parse.
        exception.printStackTrace();
        callback.onFailed(url);
    }
}
