/*
 * Success handler for TwitterCallback's fetchUrlInfo chain, passing the UrlInfo to the stored
 * ParseCallback with directDownload false.
 */
package com.eldavik.free.videodownloader.pro.parser;

import io.reactivex.functions.Consumer;

class TwitterSuccessConsumer implements Consumer<BaseParser.UrlInfo> {

    final TwitterCallback twitterCallback;

    TwitterSuccessConsumer(TwitterCallback twitterCallback) {
        this.twitterCallback = twitterCallback;
    }

    @Override
    public void accept(BaseParser.UrlInfo urlInfo) throws Exception {
        twitterCallback.callback.onParsed(urlInfo, false);
    }
}
