/*
 * FileDownloader listener that keeps one notification per task id in a NotificationHelper and
 * moves it through the download lifecycle. retry, pending, started and progress first make sure an
 * entry exists, created by the subclass through createErrorRecord, then push the status or
 * progress. paused, completed and error push the final status, remove the entry and cancel it.
 * When the task type is "slice", or the preference disables download notifications, these paths
 * run onTaskFinished instead, which drops any existing entry.
 */
package com.eldavik.free.videodownloader.pro.download

import android.text.TextUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.eldavik.free.videodownloader.pro.data.download.AbstractDownloadNotification

abstract class ListenerBase(private val helper: NotificationHelper<AbstractDownloadNotification>) : FileDownloadLargeFileListener() {
    private fun updateOnPaused(task: BaseDownloadTask) {
        // Disabled tasks return before the helper is touched, whereas onTaskFinished updates and
        // removes without this check.
        if (isNotificationDisabled(task)) return
        helper.updateStatus(task.id, task.status.toInt())
        // remove returns the dropped entry, or null when the id is not tracked, so cancel is only
        // reached for a task that had a notification.
        val notification = helper.remove(task.id)
        if (shouldSkipNotification(task, notification)) return
        notification?.cancel()
    }

    override fun retry(task: BaseDownloadTask, ex: Throwable, attempt: Int, soFarBytes: Long) {
        // The status is pushed after showNotification so that a notification created here gets the
        // current status at once.
        super.retry(task, ex, attempt, soFarBytes)
        showNotification(task)
        updateOnRetry(task)
    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        // Unlike retry and started, pending does not call the superclass method first.
        showNotification(task)
        updateOnRetry(task)
    }

    override fun started(task: BaseDownloadTask) {
        super.started(task)
        showNotification(task)
        updateOnRetry(task)
    }

    private fun updateOnRetry(task: BaseDownloadTask) {
        // For disabled tasks this clears any stored entry instead of updating it.
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }

        helper.updateStatus(task.id, task.status.toInt())
    }

    /**
     * These two callbacks do no notification work.
     */
    override fun blockComplete(task: BaseDownloadTask) {}

    override fun warn(task: BaseDownloadTask) {}

    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        updateOnPaused(task)
    }

    override fun completed(task: BaseDownloadTask) {
        updateOnPaused(task)
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        showNotification(task)
        // handleProgressUpdate uses the task's largeFile byte counters, not the soFarBytes and
        // totalBytes passed in here.
        handleProgressUpdate(task, soFarBytes, totalBytes)
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        updateOnPaused(task)
    }

    private fun showNotification(task: BaseDownloadTask) {
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }

        // An existing entry is kept, so each task gets its notification object created only once
        // until it is removed.
        if (helper.contains(task.id)) {
            return
        }

        // When createErrorRecord returns null, the elvis return leaves the helper unchanged, and
        // later status and progress calls for that id do nothing.
        helper.put(
            createErrorRecord(task) ?: return
        )
    }

    private fun handleProgressUpdate(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }
        helper.updateProgress(task.id, task.largeFileSoFarBytes, task.largeFileTotalBytes)
    }

    /**
     * This is checked on every callback, so changing the preference during a download takes effect
     * at the next event and removes the stored notification.
     */
    protected fun isNotificationDisabled(task: BaseDownloadTask): Boolean =
        TextUtils.equals(DownloadManager.getTaskType(task), "slice") ||
                SharedPrefs.getInstance().getBoolean("key_download_notification_disable", false)

    /**
     * Pushes the final status, removes the task's entry and cancels it whatever the settings are;
     * it does nothing for an id the helper does not hold.
     */
    fun onTaskFinished(task: BaseDownloadTask) {
        helper.updateStatus(task.id, task.status.toInt())
        val notification = helper.remove(task.id)
        if (shouldSkipNotification(task, notification)) return
        notification?.cancel()
    }

    protected fun shouldSkipNotification(task: BaseDownloadTask, notification: AbstractDownloadNotification?): Boolean {
        return false
    }

    /**
     * Builds the notification for a task that has none yet; returning null leaves the task
     * untracked.
     */
    abstract fun createErrorRecord(task: BaseDownloadTask): AbstractDownloadNotification?
}
