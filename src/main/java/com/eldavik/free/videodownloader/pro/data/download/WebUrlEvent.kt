/*
 * Event object carrying a single URL string as its payload.
 */
package com.eldavik.free.videodownloader.pro.data.download

data class WebUrlEvent(
        val url:String
)
