// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: the process-wide setup made by
// initialize(TwitterConfig).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    static final Logger DEFAULT_LOGGER = new DefaultLogger(Log.DEBUG);

    private static volatile Twitter instance;

    private final Context context;
    private final Logger logger;
    private final TwitterAuthConfig twitterAuthConfig;
    private final boolean debug;

    private Twitter(TwitterConfig config) {
        context = config.context;
        logger = config.logger == null ? DEFAULT_LOGGER : config.logger;
        twitterAuthConfig = config.twitterAuthConfig;
        debug = config.debug != null && config.debug;
    }

    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) {
                instance = new Twitter(config);
            }
        }
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public static Logger getLogger() {
        return instance == null ? DEFAULT_LOGGER : instance.logger;
    }

    public Context getContext() {
        return context;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return twitterAuthConfig;
    }

    public boolean isDebug() {
        return debug;
    }
}
