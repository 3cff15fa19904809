/*
 * Click listener for the download-notification row; its onClick takes no action.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View

object DownloadNotificationClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }

}
