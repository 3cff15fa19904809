/*
 * Describes one browser tab; tabId defaults to a fresh random UUID on each construction, while
 * copy keeps the existing id.
 */
package com.eldavik.free.videodownloader.pro.data.download

import android.graphics.Bitmap
import java.util.UUID

data class TabBean(
        var icon:String,
        var title: String,
        var url:String,
        var screenBitmap: Bitmap?,
        var isForeground:Boolean,
        var type:Int = 1,
        var tabId:String = UUID.randomUUID().toString()
) {
    companion object
}
