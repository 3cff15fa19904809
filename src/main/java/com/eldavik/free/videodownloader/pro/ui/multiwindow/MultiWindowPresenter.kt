/*
 * Presenter for the tab overview, passing TabManager's shared tab list through to the fragment.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow

import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.core.base.BasePresenter

class MultiWindowPresenter: BasePresenter<MultiWindowView>(), MultiWindowContract {

    fun getTabs(): List<TabBean> {
        return TabManager.getTabs()
    }

}
