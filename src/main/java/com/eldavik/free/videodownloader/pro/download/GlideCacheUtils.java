/*
 * Reports Glide's disk cache size by summing the files under the directory
 * AppUtils.getDirPath("glide") returns, and clears it through Glide's own clearDiskCache, which
 * Glide requires to be called off the main thread.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheUtils {

    public static long getGlideCacheSize() {
        return FileUtils.getDirectorySize(getGlideCachePath());
    }

    public static String getGlideCachePath() {
        return AppUtils.getDirPath("glide");
    }

    public static void clearGlideCache(Context context) {
        Glide.get(context).clearDiskCache();
    }
}
