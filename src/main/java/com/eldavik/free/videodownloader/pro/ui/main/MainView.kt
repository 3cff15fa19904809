package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.core.base.BaseView
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity

/**
 * MainPresenter calls exactly one of showBookmarks or showEmpty per bookmark update.
 */
interface MainView : BaseView {

    fun showBookmarks(bookmarks: List<BookMarkEntity>)

    fun showEmpty()

    fun showDownloadingCount(count: Int)

    /**
     * MainPresenter passes the current tab count to this parameter.
     */
    fun showTabIndex(count: Int)
}
