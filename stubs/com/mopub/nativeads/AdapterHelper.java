// Stand-in for MoPub's com.mopub.nativeads.AdapterHelper: builds the view of a native ad (an empty
// view when there is no ad).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class AdapterHelper {
    private final Context context;
    private final int start;
    private final int interval;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
        this.start = start;
        this.interval = interval;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        if (nativeAd == null || nativeAd.isDestroyed()) {
            return new View(context);
        }
        View view = convertView != null ? convertView : nativeAd.createAdView(context, parent);
        nativeAd.prepare(view);
        return view;
    }
}
