/*
 * Stores download notifications in a SparseArray keyed by their id and applies status or progress
 * changes to the stored entry; for an unknown id every update is a silent no-op.
 */
package com.eldavik.free.videodownloader.pro.download

import android.util.SparseArray
import com.eldavik.free.videodownloader.pro.data.download.AbstractDownloadNotification

class NotificationHelper <T : AbstractDownloadNotification> {
    private val notifications = SparseArray<T>()

    operator fun contains(id: Int): Boolean {
        return get(id) != null
    }

    operator fun get(id: Int): T? {
        return notifications[id]
    }

    /**
     * Returns the removed entry, or returns null and leaves the map unchanged when the id is
     * absent.
     */
    fun remove(id: Int): T? = get(id)?.let {
        notifications.remove(id)
        it
    }

    fun put(notification: T) {
        // A later put with the same id replaces the earlier entry.
        notifications.remove(notification.id)
        notifications.put(notification.id, notification)
    }

    fun updateProgress(id: Int, downloaded: Long, total: Long) {
        get(id)?.apply {
            // Progress always sets status 3 before the byte counts, and unlike updateStatus it
            // makes no refresh(false) call.
            setStatus(3)
            setProgress(downloaded, total)
        }
    }

    fun updateStatus(id: Int, status: Int) {
        get(id)?.apply {
            setStatus(status)
            refresh(false)
        }
    }
}
