package com.eldavik.free.videodownloader.pro.download

import android.app.Activity
import android.content.Context
import android.view.View
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * Status bar helpers: screens draw under a transparent status bar and pad by its height.
 */
object ChannelUtils {

    /**
     * Makes the status bar transparent; a given placeholder view takes the status bar's height.
     */
    fun setupStatusBar(activity: Activity, statusBarView: View?) {
        // Content now starts at the very top of the screen, so without the placeholder it sits
        // under the status bar.
        QMUIStatusBarHelper.translucent(activity)
        // A view without layoutParams yet keeps its height.
        statusBarView?.layoutParams?.height = getStatusBarHeight(activity)
    }

    /** Height of the status bar in px; 0 without a context. */
    fun getStatusBarHeight(context: Context?): Int =
            if (context == null) 0 else QMUIStatusBarHelper.getStatusbarHeight(context)
}
