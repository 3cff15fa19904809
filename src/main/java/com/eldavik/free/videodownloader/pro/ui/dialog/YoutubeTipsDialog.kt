/*
 * Tips dialog with a single cancel button and a banner ad under its own key. The ad view is
 * created in onCreate and destroyed when the window detaches.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.PromotionManager

class YoutubeTipsDialog(context: Context) : Dialog(context, R.style.dialog) {

    /**
     * Called from onCreate after the content view is set, since the ad container is found in that
     * layout.
     */
    private fun loadAd() {
        val sp = PromotionManager.getInstance()
        adView = sp.loadBannerAd(
            findViewById<LinearLayout>(com.eldavik.free.videodownloader.pro.ViewIds.youtubeDownloadAdContainer),
            AD_KEY
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_youtube_tips)
        findViewById<TextView>(com.eldavik.free.videodownloader.pro.ViewIds.tv_cancel).setOnClickListener {
            dismiss()
        }

        loadAd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
        adView = null
    }

    /**
     * Declared below the methods but initialized at construction, so it is null until loadAd
     * assigns it.
     */
    private var adView: MoPubView? = null

    companion object {
        private const val AD_KEY = "history_bottom_banner"
    }

}
