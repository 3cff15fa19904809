/*
 * Exit confirmation dialog that also shows a 250-high banner from the promotion manager. The
 * banner is kept in a field so it can be destroyed when the dialog leaves its window.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.ViewUtils

class ExitAppDialog(context: Context, private val exitClick: () -> Unit) :
    AppCompatDialog(context, R.style.compatdialog) {
    private var adView: MoPubView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.exit_app_dialog)

        findViewById<TextView>(com.eldavik.free.videodownloader.pro.ViewIds.tvCancel).setOnClickListener {
            dismiss()
        }
        // Dismisses first and then runs the exit callback, so the dialog is already closed before
        // the caller acts on the exit.
        findViewById<TextView>(com.eldavik.free.videodownloader.pro.ViewIds.tvConfirm).setOnClickListener {
            dismiss()
            exitClick()
        }

        val sp = PromotionManager.getInstance()
        adView = sp.loadBannerAd(
            findViewById<LinearLayout>(com.eldavik.free.videodownloader.pro.ViewIds.exitAppAdContainer),
            EXIT_AD_KEY,
            MoPubView.MoPubAdSize.HEIGHT_250
        ) {
            // Hides the loading placeholder when the promotion manager invokes this lambda.
            ViewUtils.gone(findViewById<LinearLayout>(com.eldavik.free.videodownloader.pro.ViewIds.exitAppAdLoading))
        }
    }

    /**
     * Destroying the banner here and clearing the field releases it whenever the dialog's window
     * goes, however the dialog was closed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
        adView = null
    }

    companion object {
        private const val EXIT_AD_KEY = "exit_rect_banner"
    }
}
