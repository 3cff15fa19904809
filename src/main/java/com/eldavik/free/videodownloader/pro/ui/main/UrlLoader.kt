/*
 * Declares one loadUrl call; callers that omit title get a fixed default string.
 */
package com.eldavik.free.videodownloader.pro.ui.main

interface UrlLoader {

    fun loadUrl(url: String, title: String = "   ----inner")
}
