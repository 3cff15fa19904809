/*
 * Lazily builds one shared OkHttpClient with 10-second connect and read timeouts, which UrlUtils
 * uses for its HEAD and GET probes.
 */
package com.eldavik.free.videodownloader.pro.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 创建OkHttpClient
 */
public class HttpClientHolder {

    private static OkHttpClient client;

    private HttpClientHolder() {
    }

    public static OkHttpClient getHttpClient() {
        // The null test is repeated inside the class lock so that two threads racing on first use
        // end up building only one client.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(10, TimeUnit.SECONDS);

                    client = builder.build();
                }
            }
        }

        return client;
    }
}
