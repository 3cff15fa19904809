package com.eldavik.free.videodownloader.pro.download

import android.text.TextUtils
import b.d.a.a
import b.d.a.g
import com.eldavik.free.videodownloader.pro.data.download.AbstractDownloadNotification

/**
 * Keeps one notification per task in helper. For "slice" tasks, or all tasks when the
 * notification-disable preference is set, callbacks remove any existing notification instead of
 * updating it.
 */
abstract class ListenerBase(private val helper: ListenerHelper<AbstractDownloadNotification>) : g() {
    /**
     * The status is written before removal, because updateStatus does nothing once the id is gone.
     */
    private fun updateOnPaused(task: a) {
        if (isNotificationDisabled(task)) return
        helper.updateStatus(task.id, task.B().toInt())
        val notification = helper.remove(task.id)
        if (shouldSkipNotification(task, notification)) return
        notification?.cancel()
    }

    override fun a(task: a, ex: Throwable, attempt: Int, soFarBytes: Long) {
        super.a(task, ex, attempt, soFarBytes)
        showNotification(task)
        updateOnRetry(task)
    }

    override fun b(task: a, soFarBytes: Long, totalBytes: Long) {
        showNotification(task)
        updateOnRetry(task)
    }

    override fun c(task: a) {
        super.c(task)
        showNotification(task)
        updateOnRetry(task)
    }

    private fun updateOnRetry(task: a) {
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }

        helper.updateStatus(task.id, task.B().toInt())
    }

    override fun a(task: a) {}

    override fun d(task: a) {}

    override fun a(task: a, soFarBytes: Long, totalBytes: Long) {
        updateOnPaused(task)
    }

    override fun b(task: a) {
        updateOnPaused(task)
    }

    override fun c(task: a, soFarBytes: Long, totalBytes: Long) {
        showNotification(task)
        handleProgressUpdate(task, soFarBytes, totalBytes)
    }

    override fun a(task: a, e: Throwable) {
        updateOnPaused(task)
    }

    private fun showNotification(task: a) {
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }

        // Only the first call for a task creates a record; later calls keep the existing one.
        if (helper.contains(task.id)) {
            return
        }

        // If createErrorRecord returns null, the task stays untracked and later updates for it are
        // ignored.
        helper.put(
            createErrorRecord(task) ?: return
        )
    }

    private fun handleProgressUpdate(task: a, soFarBytes: Long, totalBytes: Long) {
        if (isNotificationDisabled(task)) {
            onTaskFinished(task)
            return
        }
        // Uses the task's own counters, not the soFarBytes/totalBytes arguments.
        helper.updateProgress(task.id, task.n(), task.w())
    }

    protected fun isNotificationDisabled(task: a): Boolean =
        TextUtils.equals(DownloadManager.getTaskType(task), "slice") ||
                SharedPrefs.getInstance().getBoolean("key_download_notification_disable", false)

    /**
     * Same order as updateOnPaused: the status is set while the entry still exists, then it is
     * removed and cancelled.
     */
    fun onTaskFinished(task: a) {
        helper.updateStatus(task.id, task.B().toInt())
        val notification = helper.remove(task.id)
        if (shouldSkipNotification(task, notification)) return
        notification?.cancel()
    }

    protected fun shouldSkipNotification(task: a, notification: AbstractDownloadNotification?): Boolean {
        // Always false, so a removed notification is always cancelled.
        return false
    }

    abstract fun createErrorRecord(task: a): AbstractDownloadNotification?
}
