/*
 * Reacts to a successfully fetched AppUpdateInfo. When its install status equals 11, it starts the
 * update flow with update type 1 under the caller's request code. It then logs the status code to
 * Analytics.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.tasks.OnSuccessListener
import com.eldavik.free.videodownloader.pro.download.Analytics

internal class InstallUpdateListener(private val appUpdateManager: AppUpdateManager, private val activity: Activity, private val requestCode: Int) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        val status = appUpdateInfo.installStatus()
        if (status == 11) {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, requestCode)
        }
        // Runs after the check, so the status is logged whether or not the flow was started.
        Analytics.logEvent("omni_update_install", "statusCode", status.toString())
    }
}
