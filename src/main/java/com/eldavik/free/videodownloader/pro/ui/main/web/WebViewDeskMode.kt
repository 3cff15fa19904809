package com.eldavik.free.videodownloader.pro.ui.main.web

import android.webkit.WebView

/**
 * Switches the user agent between mobile and desktop by reversing the "Mobile" and "Android"
 * tokens, and enables zooming only in desktop mode.
 */
fun WebView.setDesktopMode(enabled: Boolean) {
    // The else branch exactly undoes the reversal: "Android" becomes "diordnA" and then "Android"
    // again. Enabling twice changes nothing.
    var newUserAgent = settings.userAgentString

    if (enabled) {
        newUserAgent = newUserAgent.replace("Mobile", "eliboM")
        newUserAgent = newUserAgent.replace("Android", "diordnA")
    } else {
        newUserAgent = newUserAgent.replace("eliboM", "Mobile")
        newUserAgent = newUserAgent.replace("diordnA", "Android")
    }

    settings.userAgentString = newUserAgent
    settings.setSupportZoom(enabled)
    settings.setBuiltInZoomControls(enabled)
}
