/*
 * Declares the callbacks WebPresenter uses to report download availability, bookmark results, the
 * found downloads or their absence, and the notice shown on YouTube pages.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import com.eldavik.free.videodownloader.pro.core.base.BaseView
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity

interface WebPageView : BaseView {
    fun updateDownloadState(enable: Boolean, tip: Boolean)

    fun showBookmarkFailed()
    fun showBookmarkAdded(model: BookMarkEntity)

    fun showDownloads(downloads: List<DownloadInfo>)
    fun showEmptyDownloads()

    fun showYoutubeNotice()
}
