// Stand-in for MoPub's com.mopub.nativeads.NativeAd: an ad whose view is a placeholder (one solid
// shape with the word "Ad"). It reports an impression when its view is attached to a window and a
// click when the view is clicked.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    private final MoPubAdRenderer moPubAdRenderer;
    private MoPubNativeEventListener moPubNativeEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String adUnitId, MoPubAdRenderer moPubAdRenderer) {
        this.adUnitId = adUnitId;
        this.moPubAdRenderer = moPubAdRenderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        moPubNativeEventListener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return moPubAdRenderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.GRAY);
        ad.setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
        return ad;
    }

    public void prepare(final View view) {
        view.setOnClickListener(v -> {
            if (moPubNativeEventListener != null && !destroyed) {
                moPubNativeEventListener.onClick(v);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching alone counts as an impression here; MoPub waits until enough of the
                // view has been visible for long enough.
                if (!impressionRecorded && !destroyed && moPubNativeEventListener != null) {
                    impressionRecorded = true;
                    moPubNativeEventListener.onImpression(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        moPubNativeEventListener = null;
    }
}
