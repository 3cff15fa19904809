package com.eldavik.free.videodownloader.pro.ui.main

/**
 * Back-press hooks for a screen, with canGoBack reported beside them.
 */
interface ActivityCallbacks {

    fun onBackPressed()

    fun canGoBack(): Boolean
}
