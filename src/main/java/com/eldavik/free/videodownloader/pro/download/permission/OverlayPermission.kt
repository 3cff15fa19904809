package com.eldavik.free.videodownloader.pro.download.permission

import android.os.Build
import android.provider.Settings
import com.eldavik.free.videodownloader.pro.App

/**
 * Reads App.context, so it works before any Activity exists.
 */
object OverlayPermission {

    /**
     * Whether the app may draw over other apps; before Android M the install grants it.
     */
    fun hasOverlayPermission(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(App.context)
}
