package com.eldavik.free.videodownloader.pro.parser;

import com.eldavik.free.videodownloader.pro.download.Analytics;

import io.reactivex.functions.Consumer;

/**
 * Reports failure with the tweet URL given to TwitterParser, not the video URL, and logs the
 * cause.
 */
class TwitterErrorConsumer implements Consumer<Throwable> {

    final TwitterCallback outer;

    TwitterErrorConsumer(TwitterCallback outer) {
        this.outer = outer;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        outer.callback.onFailed(outer.url);
        Analytics.logException(new Exception("TwitterParser parse url: " + outer.url + "error: ", throwable));
    }
}
