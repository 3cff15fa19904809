/*
 * Job that the scheduler runs to relaunch the float window service; each start and each stop of
 * the job calls the service's launcher with this job service as the context.
 */
package com.eldavik.free.videodownloader.pro.revceiver

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build

import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class KeepLiveJobService : JobService() {
    override fun onCreate() {
        super.onCreate()
    }

    /**
     * The launch is done when this returns, so false ends the job and releases its wake lock.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        FloatWindowService.ServiceLauncher.start(this)
        return false
    }

    /**
     * This relaunches the service again when the system stops the job early. Returning true asks
     * the scheduler to reschedule the job.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        FloatWindowService.ServiceLauncher.start(this)
        return true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }


}
