/*
 * Lists what the presenter can tell the finished-downloads screen to do: update rows by position,
 * show or hide loading and deleting progress, and show storage, selection counts, errors and
 * playback.
 */
package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.view.View

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface DownloadFinishedView : BaseView {
    fun onItemInserted(position: Int)

    fun showVideos(videos: MutableList<VideoInfo>)

    /**
     * Sizes here are Int, while showStorage takes Long.
     */
    fun onItemRemoved(position: Int, itemCount: Int)

    /**
     * freeSpace is nullable, so implementations must handle a null value.
     */
    fun showStorage(videoSpace: Long, freeSpace: Long?)

    fun refreshList()

    fun showRenameEmpty()

    fun showSelectedCount(count: Int)

    fun hideLoading()

    fun closeScreen()

    fun onItemChanged(position: Int)

    fun showFileMissing()

    fun hideDeleting()

    fun showEmptyView()

    fun onSelectionModeChanged(selectionMode: Boolean)

    fun showDeleting()

    /**
     * Takes a View as the adapter's itemClick does, so the tapped row can be passed through to
     * playback.
     */
    fun playVideo(path: String, view: View)

    fun showLoading()

    fun confirmDeleteSelected()
}
