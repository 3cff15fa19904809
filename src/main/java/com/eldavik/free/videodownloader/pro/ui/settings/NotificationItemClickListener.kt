/*
 * Click listener for the notification row; its onClick takes no action.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View

object NotificationItemClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
