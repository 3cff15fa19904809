/*
 * Presenter contract that measures the cache sizes and clears the cache types chosen by index.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import com.eldavik.free.videodownloader.pro.core.base.Presenter

interface SettingsContract : Presenter<SettingsCacheView> {

    fun loadCacheSizes()

    fun clearCache(cleanType: IntArray)

}
