/*
 * Web view client that keeps the default URL loading decision by deferring to the base class.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.policy

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PolicyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }
}
