/*
 * Registers one persisted periodic job that runs the keep-alive job service, through a lazily
 * created shared instance. Below Lollipop, or when no job scheduler is available, it returns
 * without doing anything.
 */
package com.eldavik.free.videodownloader.pro.revceiver

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

class KeepLiveScheduler {
    fun schedule(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        if (scheduler == null) {
            return
        }

        // Drops every job this app has scheduled before adding the new one, so repeated calls
        // leave a single registration.
        scheduler.cancelAll()

        scheduler.apply {
            val serviceComponent = ComponentName(context, KeepLiveJobService::class.java)
            val builder = JobInfo.Builder(1001, serviceComponent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPeriodic(960 * 1000)  //每隔16分钟
            } else {
                builder.setPeriodic(60 * 1000)  //每隔一分钟
            }

            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            // Persisting keeps the job across reboots and needs the boot-completed permission in
            // the manifest.
            builder.setPersisted(true)

            schedule(builder.build())
        }

    }

    companion object {
        @Volatile
        private var instance: KeepLiveScheduler? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a finished
         * instance, and the second check inside the lock stops two threads from both creating one.
         */
        fun getInstance(): KeepLiveScheduler {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = KeepLiveScheduler()
                    }
                }
            }
            return instance!!
        }
    }
}
