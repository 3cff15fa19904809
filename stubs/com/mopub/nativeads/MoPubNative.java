// Stand-in for MoPub's com.mopub.nativeads.MoPubNative: no network. makeRequest with an ad unit id
// delivers a placeholder NativeAd to onNativeLoad; an empty ad unit id reports NETWORK_NO_FILL.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private MoPubNativeNetworkListener moPubNativeNetworkListener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.moPubNativeNetworkListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer moPubAdRenderer) {
        renderers.add(moPubAdRenderer);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    /**
     * Request parameters and local extras are ignored, and the first renderer is always taken;
     * MoPub picks a renderer that supports the ad.
     */
    public void makeRequest(RequestParameters requestParameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moPubNativeNetworkListener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                moPubNativeNetworkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                return;
            }
            moPubNativeNetworkListener.onNativeLoad(
                    new NativeAd(adUnitId, renderers.isEmpty() ? null : renderers.get(0)));
        });
    }

    public void destroy() {
        moPubNativeNetworkListener = null;
    }
}
