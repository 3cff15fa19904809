/*
 * Handles the finished update-info task from MainPresenter.checkAppUpdate. A failed task is logged
 * with its exception, and handling stops there. On success, when availability equals 2 and type 0
 * is allowed, it starts the update flow with type 0 under the given request code.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.eldavik.free.videodownloader.pro.download.Analytics

internal class UpdateCheckListener(private val appUpdateManager: AppUpdateManager, private val activity: Activity, private val requestCode: Int) : OnCompleteListener<AppUpdateInfo> {
            override fun onComplete(task: Task<AppUpdateInfo>) {
                if (!task.isSuccessful) {
                    Analytics.logEvent("omni_update_check", "fail", "exception = ${task.exception}")
                    return
                }
                val result = task.result
                if (result != null && result.updateAvailability() == 2 && result.isUpdateTypeAllowed(0)) {
                    appUpdateManager.startUpdateFlowForResult(result, 0, activity, requestCode)
                }
                // Logs availability minus one, so availability 2 is logged as "1". A null result
                // is logged as "unknown".
                Analytics.logEvent("omni_update_check", "statusCode", result?.updateAvailability()?.minus(1)?.toString()
                        ?: "unknown")
            }
        }
