/*
 * Broadcast entry point that relaunches the float window service through the application context,
 * so the nullable context and intent passed in are never used.
 */
package com.eldavik.free.videodownloader.pro.revceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService

class KeepLiveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        FloatWindowService.ServiceLauncher.start(App.context)
    }
}
