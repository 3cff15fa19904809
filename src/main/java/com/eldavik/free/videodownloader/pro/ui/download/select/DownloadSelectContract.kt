/*
 * Ties the select presenter contract to DownloadSelectView through the shared Presenter type.
 */
package com.eldavik.free.videodownloader.pro.ui.download.select

import com.eldavik.free.videodownloader.pro.core.base.Presenter

interface DownloadSelectContract : Presenter<DownloadSelectView>
