/*
 * Declares what the finished-downloads screen asks of its presenter, which drives a
 * DownloadFinishedView: loading the list and its total size, switching selection mode, and
 * deleting, renaming and opening items.
 */
package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.eldavik.free.videodownloader.pro.core.base.Presenter
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

/**
 * Presenter for the finished-downloads screen; DownloadFinishedPresenterImpl implements it.
 */
interface DownloadFinishedPresenter : Presenter<DownloadFinishedView> {
    fun onBackClicked()
    fun onDeleteClicked()
    fun onSelectAllClicked()
    fun deleteSelectedItems()
    fun enterSelectionMode()
    fun exitSelectionMode()
    fun getVideoList(): List<VideoInfo>
    fun refreshSelectionState()
    fun isSelectionMode(): Boolean
    fun loadData()
    fun toggleSelectionMode()
    fun observeTotalSize(owner: LifecycleOwner)
    fun addOrUpdateVideo(videoInfo: VideoInfo)
    /**
     * Its parameters match the adapter's itemClick callback, so a reference to it can be passed to
     * the adapter unchanged.
     */
    fun onItemClicked(videoInfo: VideoInfo, position: Int, view: View)
    fun requestDeleteItem(videoInfo: VideoInfo, position: Int)
    fun renameItem(videoInfo: VideoInfo, position: Int, namePrefix: String, nameSuffix: String)
}
