// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore: hands out the API client
// (a guest client; there is no login here).
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static volatile TwitterCore instance;

    private final TwitterAuthConfig authConfig;
    private TwitterApiClient guestClient;

    TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) {
                    instance = new TwitterCore(Twitter.getInstance().getTwitterAuthConfig());
                }
            }
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    /**
     * Always the guest client; Twitter Kit prefers the active session's client.
     */
    public synchronized TwitterApiClient getApiClient() {
        if (guestClient == null) {
            guestClient = new TwitterApiClient();
        }
        return guestClient;
    }

    public synchronized void addGuestApiClient(TwitterApiClient client) {
        guestClient = client;
    }
}
