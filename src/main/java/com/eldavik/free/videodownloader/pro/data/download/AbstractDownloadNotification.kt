/*
 * Holds one download's byte counts and status under a notification id, and turns updates into
 * redraws that subclasses draw in showProgress. setStatus only records a value, while setProgress
 * and refresh commit that value and report whether it differed from the last committed one. The
 * system notification manager is fetched once and then reused.
 */
package com.eldavik.free.videodownloader.pro.data.download

import android.app.NotificationManager
import android.content.Context
import com.liulishuo.filedownloader.util.FileDownloadHelper

abstract class AbstractDownloadNotification
constructor(val id: Int, val title: String, val desc: String) {
    private var prevStatus: Int = 0
    private var status: Int = 0
    val progress: Long
        get() = downloaded

    private var downloaded: Long = 0
    var total: Long = 0
        private set
    private var notificationManager: NotificationManager? = null

    val isStatusChanged: Boolean
        get() = prevStatus != status

    protected val manager: NotificationManager
        get() {
            if (notificationManager == null) {
                notificationManager = FileDownloadHelper.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            return notificationManager as NotificationManager
        }

    fun refresh(isShowProgress: Boolean) {
        // Kotlin evaluates arguments left to right, so isStatusChanged is read before commitStatus
        // overwrites prevStatus; swapping the two would always report no change.
        showProgress(isStatusChanged, commitStatus(), isShowProgress)
    }


    fun commitStatus(): Int {
        prevStatus = status
        return prevStatus
    }

    fun setProgress(downloaded: Long, total: Long) {
        this.downloaded = downloaded
        this.total = total
        refresh(true)
    }

    fun setStatus(status: Int) {
        this.status = status
    }


    fun cancel() {
        manager.cancel(id)
    }

    abstract fun showProgress(statusChanged: Boolean, status: Int, isShowProgress: Boolean)
}
