package com.eldavik.free.videodownloader.pro.ui.history

import com.eldavik.free.videodownloader.pro.core.base.BaseView

/**
 * Actions the history screen must offer on its selected entries, beyond BaseView.
 */
interface HistoryView:BaseView {
    fun clearSelection()
    fun selectAll()
    fun deleteSelected()
    fun shareSelected()
    fun openSelected()
    fun cancelSelection()
}
