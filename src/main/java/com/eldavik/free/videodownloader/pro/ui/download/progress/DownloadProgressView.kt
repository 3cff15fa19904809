package com.eldavik.free.videodownloader.pro.ui.download.progress

import com.eldavik.free.videodownloader.pro.core.base.BaseView
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

/**
 * What DownloadProgressPresenter asks of the in-progress page; DownloadProgressFragment implements it.
 */
interface DownloadProgressView : BaseView {
    fun showLoadingData()
    fun hideLoadingData()
    fun showEmptyView()
    fun showListView()
    fun notifyDataSetChanged()
    fun notifyItemInserted(position: Int)
    fun notifyItemChanged(position: Int, videoInfo: VideoInfo)
    fun notifyItemRemoved(positionStart: Int, itemCount: Int)
    /**
     * Resume, pause and delete each get a separate show and hide pair, so one action's indicator
     * can be hidden without touching the others.
     */
    fun showResumeLoading()
    fun hideResumeLoading()
    fun showPauseLoading()
    fun hidePauseLoading()
    fun showDeleteLoading()
    fun hideDeleteLoading()
    fun onTaskResumed()
    fun onNetworkResumed()
    fun onNetworkPaused()
}
