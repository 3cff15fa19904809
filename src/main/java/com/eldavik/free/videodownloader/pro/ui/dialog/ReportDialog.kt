/*
 * Dialog with a cancel button and a report button plus a banner ad. The ad view is held in a field
 * so it can be destroyed once the dialog's window is detached.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.PromotionManager

class ReportDialog(context: Context, private val reportCallback: () -> Unit) :
    Dialog(context, R.style.dialog) {

    private var adView: MoPubView? = null

    /**
     * Must run after setContentView, because it looks up the ad container in the dialog's layout.
     */
    private fun loadAd() {
        val sp = PromotionManager.getInstance()
        adView = sp.loadBannerAd(
            findViewById<LinearLayout>(com.eldavik.free.videodownloader.pro.ViewIds.noDownloadAdContainer),
            AD_KEY
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_no_download)
        setupButtons()

        loadAd()
    }

    /**
     * Releases the banner whenever the window goes, whichever button closed the dialog.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
        adView = null
    }

    /**
     * Public, but it depends on the content view already being set. The report button dismisses
     * before invoking the callback.
     */
    fun setupButtons() {
        val cancel = findViewById<TextView>(com.eldavik.free.videodownloader.pro.ViewIds.cancel_tv)
        val btnReport =
            findViewById<AppCompatTextView>(com.eldavik.free.videodownloader.pro.ViewIds.btnReport)

        cancel.setOnClickListener { dismiss() }

        btnReport.setOnClickListener {
            dismiss()
            reportCallback.invoke()
        }
    }

    companion object {
        private const val AD_KEY = "empty_banner"
    }

}
