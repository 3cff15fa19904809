/*
 * Handles plain media URLs. After isDownloadableUrl accepts the URL, fetchUrlInfo reads its size
 * and type under a name from UrlUtils.buildFileName. For panda-os addresses, the map step then
 * swaps in the address the request finally landed on. The work runs on an IO thread and reports to
 * the ParseCallback on the main thread.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.text.TextUtils;

import com.eldavik.free.videodownloader.pro.download.Analytics;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

public class OrdinaryParser extends BaseParser implements UrlParser {

    @Override
    public void parse(final String url, String pageUrl, final ParseCallback callback) {
        if (!isDownloadableUrl(url)) {
            return;
        }
        // Size and MIME type are read from the original URL, before the map step follows any
        // redirect.
        addDisposable(fetchUrlInfo(url, UrlUtils.buildFileName(url, pageUrl))
                .map(new Function<UrlInfo, UrlInfo>() {
                    @Override
                    public UrlInfo apply(UrlInfo urlInfo) throws Exception {
                        String url = urlInfo.url;
                        if (isPandaUrl(urlInfo.url)) {
                            // HttpURLConnection follows same-protocol redirects by default, so
                            // after getResponseCode() getURL() gives the address the request ended
                            // at.
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(connection.getURL().toString())) {
                                connection.disconnect();
                                // Only a 200 response swaps the URL. Title, downloaded flag, size
                                // and media type are copied but downloadedFilePath is not, so the
                                // new object reads "" from getDownloadedFilePath(). Any other
                                // status keeps the original UrlInfo, and an IOException fails the
                                // chain.
                                return new UrlInfo(connection.getURL().toString(),
                                        urlInfo.title, urlInfo.downloaded, urlInfo.fileSize, urlInfo.mediaType);
                            } else {
                                connection.disconnect();
                            }
                        }
                        return urlInfo;
                    }
                })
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
                        callback.onFailed(url);
                        Analytics.logException(new Exception("OrdinaryParser parse url: " + url + "error: ", throwable));
                    }
                }));
    }

    /**
     * Plain substring test, so the text may appear anywhere in the URL, including the query.
     */
    private boolean isPandaUrl(final String url) {
        return url.contains("panda-os.com/");
    }


}
