package com.eldavik.free.videodownloader.pro.parser;

import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.d_2;
import com.twitter.sdk.android.core.q_2;
import com.twitter.sdk.android.core.models.VideoInfo;
import com.twitter.sdk.android.core.models.n;

import io.reactivex.y.c.a_2;

import java.util.List;

/**
 * Finishes a tweet lookup for TwitterParser, then continues through the parser's fetchUrlInfo.
 */
class TwitterCallback extends d_2<n> {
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
    public void a(q_2<n> result) {

        // A null result ends without a callback.
        if (result == null) {
            return;
        }

        n tweet = result.a;
        if (tweet.e == null || tweet.d.c == null) {
            return;
        }


        String videoUrl = null;
        try {
            // Reads only the first media entry, and within it the first video/mp4 variant in list
            // order. Any exception here, such as an empty media list, ends without calling the
            // callback.
            List<VideoInfo.Variant> variants = tweet.e.c.get(0).videoInfo.variants;
            if (variants.isEmpty()) {
                return;
            }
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

        // A variant that fails the media check also ends silently.
        if (!parser.isDownloadableUrl(videoUrl)) {
            return;
        }

        parser.addDisposable(parser.fetchUrlInfo(videoUrl, UrlUtils.buildFileName(videoUrl, pageUrl))
                .b(io.reactivex.e0.b_2.b())
                .a(a_2.a())
                .a(new TwitterSuccessConsumer(this), new TwitterErrorConsumer(this)));

    }

    @Override
    public void a(TwitterException exception) {
        // Lookup failures report the tweet URL.
        exception.printStackTrace();
        callback.onFailed(url);
    }
}
