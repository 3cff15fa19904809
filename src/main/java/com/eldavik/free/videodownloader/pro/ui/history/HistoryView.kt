package com.eldavik.free.videodownloader.pro.ui.history

import com.eldavik.free.videodownloader.pro.core.base.BaseView

/**
 * What the history presenter asks of the history screen, beyond BaseView.
 */
interface HistoryView:BaseView {
    fun showEmpty()
    fun showLoadData()
    fun showLoadingProgress()
    fun hideLoadingProgress()
    fun showDeletingSelected()
    fun showDeletingSelectDone()
}
