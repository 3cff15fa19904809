package com.eldavik.free.videodownloader.pro.ui.history

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * This interface adds nothing beyond a Presenter bound to HistoryView.
 */
interface HistoryPresenter : Presenter<HistoryView> {

}
