/*
 * Contract for the URL parsers: parse inspects a media URL and the page it came from and reports
 * the outcome through ParseCallback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.webkit.WebView;

public interface UrlParser {

    void parse(String url, String pageUrl, ParseCallback parseCallback);

    interface ParseCallback {
        /**
         * TikTokParser sets directDownload to true; DailymotionParser, M3u8Parser, OrdinaryParser,
         * VimeoParser and the Twitter consumers pass false.
         */
        void onParsed(BaseParser.UrlInfo urlInfo, boolean directDownload);

        void onFailed(String url);
    }

    interface WebViewCallback {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }
}
