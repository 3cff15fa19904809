package com.eldavik.free.videodownloader.pro.ui.download.progress

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * Presenter contract of the in-progress page, adding nothing to Presenter.
 */
interface DownloadProgressContract : Presenter<DownloadProgressView>
