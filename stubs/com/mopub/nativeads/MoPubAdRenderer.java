// Stand-in for MoPub's com.mopub.nativeads.MoPubAdRenderer: the renderer type MoPubNative takes.
// Ads from this stand-in render as a placeholder (see NativeAd), so renderers only keep their binder.
package com.mopub.nativeads;

/**
 * Empty here, while MoPub's declares createAdView, renderAdView and supports.
 */
public interface MoPubAdRenderer {
}
