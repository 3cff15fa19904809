package com.eldavik.free.videodownloader.pro.parser;

import io.reactivex.functions.Consumer;

/**
 * Forwards the resolved video to the original callback, never as a direct download.
 */
class TwitterSuccessConsumer implements Consumer<BaseParser.UrlInfo> {

    final TwitterCallback outer;

    TwitterSuccessConsumer(TwitterCallback outer) {
        this.outer = outer;
    }

    @Override
    public void accept(BaseParser.UrlInfo urlInfo) throws Exception {
        outer.callback.onParsed(urlInfo, false);
    }
}
