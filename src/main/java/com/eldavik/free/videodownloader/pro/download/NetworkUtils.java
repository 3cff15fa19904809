/*
 * Answers connectivity questions from the ConnectivityManager's active network through the
 * NetworkInfo API. Each check returns false when the service or an active network is missing. The
 * checks differ in strictness: isNetworkConnected needs a connected network and isNetworkAvailable
 * also needs isAvailable, while isMobileConnected and isWifiConnected also accept a network that
 * is still connecting but require the matching transport type.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Only the active network is inspected, so while Wi-Fi is the active network this returns
     * false even if mobile data is also up.
     */
    public static boolean isMobileConnected(Context context) {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();

            if (mobNetInfo != null
                    && mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && mobNetInfo.isConnectedOrConnecting()) {
                result = true;
            }

        }

        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null
                    && activeNetInfo.isAvailable()
                    && activeNetInfo.isConnected()) {
                result = true;
            }

        }

        return result;
    }

    /**
     * Only the active network counts here, and a Wi-Fi link that is still connecting already
     * returns true.
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo wifiNetInfo = connectivityManager.getActiveNetworkInfo();

            if (wifiNetInfo != null
                    && wifiNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && wifiNetInfo.isConnectedOrConnecting()) {
                result = true;
            }

        }

        return result;
    }

}
