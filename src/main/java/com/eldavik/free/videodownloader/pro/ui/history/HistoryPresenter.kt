/*
 * Declares what the history screen asks of its presenter: attaching and detaching the view,
 * loading and reading entries, and deleting either one entry or every entry in a Long-keyed
 * selection.
 */
package com.eldavik.free.videodownloader.pro.ui.history

import androidx.recyclerview.selection.Selection
import com.eldavik.free.videodownloader.pro.core.base.Presenter
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean

/**
 * A Presenter bound to HistoryView; HistoryPresenterImpl implements it.
 */
interface HistoryPresenter : Presenter<HistoryView> {
    fun attach(view: HistoryView)
    fun detach()
    fun loadData()
    fun getItems(): List<HistoryBean>
    fun deleteSelected(selection: Selection<Long>)
    fun deleteItem(bean: HistoryBean, position: Int)
}
