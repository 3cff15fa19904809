// Stand-in for the MoPub AdMob adapter's com.mopub.nativeads.GooglePlayServicesAdRenderer (keeps
// its binder only).
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder mediaViewBinder;

    public GooglePlayServicesAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }
}
