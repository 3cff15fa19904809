/*
 * Callbacks the select presenter drives: the select-all checkbox and its visibility, list refresh
 * and scrolling, the empty-selection notice, the chosen downloads, enabling download and hiding
 * progress.
 */
package com.eldavik.free.videodownloader.pro.ui.download.select

import com.eldavik.free.videodownloader.pro.core.base.BaseView
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo

interface DownloadSelectView : BaseView {
    fun setSelectAllUnchecked()

    fun setDownloadEnabled()

    fun scrollToPosition(position: Int)

    fun setSelectAllChecked()

    fun showSelectionEmpty()

    fun refreshList()

    fun showDownloadList(selectedDownloads: List<DownloadInfo>)

    fun hideProgress()

    fun hideSelectAll()

    fun showSelectAll()
}
