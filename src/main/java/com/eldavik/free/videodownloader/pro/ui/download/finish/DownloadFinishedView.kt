package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.view.View

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface DownloadFinishedView : BaseView {
    fun showToast(resId: Int)

    fun showVideos(videos: MutableList<VideoInfo>)

    /**
     * Sizes here are Int, while showDuration takes Long.
     */
    fun updateDownloadProgress(progress: Int, totalUsedFileSize: Int)

    /**
     * totalUsedSpace is nullable, so implementations must handle a null value.
     */
    fun showDuration(totalFileSize: Long, totalUsedSpace: Long?)

    fun enterSelectMode()

    fun exitSelectMode()

    fun selectItem(position: Int)

    fun clearSelection()

    fun showRenameDialog()

    fun removeItem(position: Int)

    fun hideDialog()

    fun showDeleteDialog()

    fun onSelectionChanged()

    fun setSelectAll(selectAll: Boolean)

    fun hideLoading()

    fun showFileMenu(path: String, view: View)

    fun showShareDialog()

    fun showEmptyView()
}
