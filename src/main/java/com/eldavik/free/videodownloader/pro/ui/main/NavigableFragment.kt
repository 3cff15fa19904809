package com.eldavik.free.videodownloader.pro.ui.main

/**
 * Back and forward hooks for a page: canGoBack handles a back step and reports whether it did.
 */
interface NavigableFragment {

    fun goForward()

    /**
     * A true result means the back step was already taken, so call it once per back press.
     */
    fun canGoBack(): Boolean
}
