/*
 * Accepts only muscdn video URLs matching urlPattern and resolves them through fetchUrlInfo on an
 * IO thread. It is the only parser here that reports with directDownload set to true. URLs the
 * factory sends here for containing "tiktok" that do not match the pattern end with no callback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TikTokParser extends BaseParser implements UrlParser {

    /**
     * Not anchored and used with find(), so the match can start anywhere. It needs a v followed by
     * digits, a muscdn host, then a path containing /video/tos/maliva/tos-.
     */
    private final static Pattern urlPattern = Pattern.compile("https://v\\d+.muscdn.com.*/video/tos/maliva/tos-.*");

    @Override
    public void parse(final String url, final String pageUrl, final ParseCallback callback) {
        if (!matchesUrl(url)) {
            return;
        }
        addDisposable(fetchUrlInfo(url, UrlUtils.buildFileName(url, pageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UrlInfo>() {
                    @Override
                    public void accept(UrlInfo urlInfo) throws Exception {
                        callback.onParsed(urlInfo, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are printed and reported but, unlike the other Rx-based
                        // parsers, not sent to Analytics.
                        callback.onFailed(url);
                        throwable.printStackTrace();
                    }
                }));
    }

    private boolean matchesUrl(String url) {
        Matcher matcher = urlPattern.matcher(url);
        return matcher.find();
    }
}
