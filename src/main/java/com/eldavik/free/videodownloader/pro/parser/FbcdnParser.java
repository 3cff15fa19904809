package com.eldavik.free.videodownloader.pro.parser;

import android.webkit.WebView;

import com.eldavik.free.videodownloader.pro.download.Analytics;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles Facebook CDN media files, met on facebook.com pages or with no page.
 */
public class FbcdnParser extends BaseParser implements UrlParser, UrlParser.WebViewCallback {

    /**
     * Makes each video of the page hand its source and the page url to WebFragment's "downloader"
     * bridge when it starts playing.
     */
    private static final String PLAY_HOOK = "document.querySelectorAll('video').forEach(function(v){"
            + "v.onplay=function(){window.downloader.processVideo(v.currentSrc||v.src,location.href)}})";

    @Override
    public void onPageStarted(WebView view, String url) {
        // Runs at start and again at finish, so videos present only by the end are hooked. onplay
        // is assigned, not added, so each video keeps one handler.
        view.evaluateJavascript(PLAY_HOOK, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Videos inserted into the page after this run are not hooked.
        view.evaluateJavascript(PLAY_HOOK, null);
    }

    @Override
    public void parse(final String url, String pageUrl, final ParseCallback callback) {
        // Only URLs whose last path segment MediaTypeUtils accepts are handled. Others return
        // without a callback.
        if (!isDownloadableUrl(url)) {
            return;
        }
        // The file name is built from both urls before fetching. Work runs on io and results come
        // back on the main thread.
        addDisposable(fetchUrlInfo(url, UrlUtils.buildFileName(url, pageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UrlInfo>() {
                    @Override
                    public void accept(UrlInfo urlInfo) throws Exception {
                        callback.onParsed(urlInfo, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The callback hears of the failed url first, then the error is logged
                        // with the url attached.
                        callback.onFailed(url);
                        Analytics.logException(new Exception("FbcdnParser parse url: " + url + "error: ", throwable));
                    }
                }));
    }
}
