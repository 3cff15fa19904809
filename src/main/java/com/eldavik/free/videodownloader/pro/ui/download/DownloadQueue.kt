/*
 * Holds the next download batch process-wide; setItems replaces the whole batch under this
 * object's monitor, the lock the download service takes.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo

object DownloadQueue {
    private val items = ArrayList<DownloadInfo>()

    @Synchronized
    fun setItems(data: List<DownloadInfo>) {
        items.clear()
        items.addAll(data)
    }

    fun getItems(): ArrayList<DownloadInfo> {
        return items
    }

    fun clear() {
        items.clear()
    }
}
