/*
 * View callbacks through which the settings presenter reports the video and image cache sizes.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface SettingsCacheView : BaseView {
    fun showCleanResult(videoSize: Long, imgSize: Long)
    fun showCacheSizes(videoSize: Long, imgSize: Long)
}
