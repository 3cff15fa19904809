package com.eldavik.free.videodownloader.pro.ui.download.finish

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * Presenter for the finished-downloads screen, adding nothing to Presenter.
 */
interface DownloadFinishedPresenter : Presenter<DownloadFinishedView> {
}
