/*
 * Starts a Twitter media lookup. It takes the numeric status id from a twitter.com URL and queues
 * an asynchronous statuses request whose result TwitterCallback handles. No Rx subscription is
 * registered here; TwitterCallback adds one to this parser once the tweet arrives.
 */
package com.eldavik.free.videodownloader.pro.parser;

import com.twitter.sdk.android.core.TwitterCore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterParser extends BaseParser implements UrlParser {


    private final static Pattern urlPattern = Pattern.compile("https://.*/status/(\\d+)");

    @Override
    public void parse(String url, String pageUrl, ParseCallback callback) {

        // A URL without twitter.com, or without a status id, returns with no callback.
        if (!url.contains("twitter.com")) {
            return;
        }


        Long videoId = extractVideoId(url);

        if (videoId == null) {
            return;
        }

        // Only the id is passed; the three remaining request options are left null.
        TwitterCore.getInstance().getApiClient().getStatusesService().show(videoId, null, null, null).enqueue(new TwitterCallback(this, url, pageUrl, callback));
    }

    /**
     * group(1) is the id after "/status/", so ".../status/123" and ".../status/123/video/1" give
     * 123. Digits too long for a long give null.
     */
    private Long extractVideoId(final String url) {
        String videoId = null;
        Matcher matcher = urlPattern.matcher(url);
        while (matcher.find()) {
            videoId = matcher.group(1);
        }
        if (videoId == null) {
            return null;
        } else {
            try {
                return Long.parseLong(videoId);
            } catch (Exception e) {
                return null;
            }
        }
    }

}
