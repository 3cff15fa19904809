/*
 * Chooses a parser from substrings of the URL, testing them in a fixed order where the first match
 * wins. It keeps one lazily created instance per kind, which later calls reuse. Each parser
 * returns silently when its own stricter check fails, so a URL routed here may still produce no
 * callback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.text.TextUtils;

public class ParserFactory {

    private UrlParser ordinaryParser;
    private UrlParser m3u8Parser;
    private UrlParser tiktokParser;
    private UrlParser fbcdnParser;
    private UrlParser vimeoParser;
    private UrlParser twitterParser;
    private UrlParser dailymotionParser;

    public UrlParser createParser(String url, String pageUrl) {
        // Null or empty input gives null, which callers must handle.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.contains("fbcdn") && isFacebookOrEmpty(pageUrl)) {
            if (fbcdnParser == null) {
                fbcdnParser = new FbcdnParser();
            }
            return fbcdnParser;
        } else if (url.contains("vimeo.com")) {
            if (vimeoParser == null) {
                vimeoParser = new VimeoParser();
            }
            return vimeoParser;
        } else if (url.contains("dailymotion.com")) {
            if (dailymotionParser == null) {
                dailymotionParser = new DailymotionParser();
            }
            return dailymotionParser;
        } else if (url.contains("twitter.com")) {
            if (twitterParser == null) {
                twitterParser = new TwitterParser();
            }
            return twitterParser;
        } else if (url.contains("muscdn.com") || url.contains("tiktok")) {
            if (tiktokParser == null) {
                tiktokParser = new TikTokParser();
            }
            return tiktokParser;
        } else if (url.contains("m3u8")) {
            if (m3u8Parser == null) {
                m3u8Parser = new M3u8Parser();
            }
            return m3u8Parser;
        } else {
            if (ordinaryParser == null) {
                ordinaryParser = new OrdinaryParser();
            }
            return ordinaryParser;
        }
    }

    /**
     * An empty page URL counts as Facebook.
     */
    private boolean isFacebookOrEmpty(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        } else {
            return url.contains("facebook.com");
        }
    }

}
