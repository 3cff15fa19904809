/*
 * Error handler for the fetchUrlInfo chain that TwitterCallback starts: prints the error, reports
 * the original tweet URL through the stored ParseCallback and logs the failure to Analytics.
 */
package com.eldavik.free.videodownloader.pro.parser;

import com.eldavik.free.videodownloader.pro.download.Analytics;

import io.reactivex.functions.Consumer;

class TwitterErrorConsumer implements Consumer<Throwable> {

    final TwitterCallback twitterCallback;

    TwitterErrorConsumer(TwitterCallback twitterCallback) {
        this.twitterCallback = twitterCallback;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        twitterCallback.callback.onFailed(twitterCallback.url);
        Analytics.logException(new Exception("TwitterParser parse url: " + twitterCallback.url + "error: ", throwable));
    }
}
