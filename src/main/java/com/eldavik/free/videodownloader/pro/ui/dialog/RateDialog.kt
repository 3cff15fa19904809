/*
 * Rating dialog: the user picks stars, then the submit button sends them to the rating page or to
 * feedback depending on the score, and the feedback callback runs on close. The bar is resized to
 * the height of its unchecked star image.
 */
package com.eldavik.free.videodownloader.pro.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.AppUtils

class RateDialog(
    context: Context,
    private val cancelCallback: (() -> Unit)? = null,
    private val feedbackCallback: (() -> Unit)? = null
) : Dialog(context, R.style.dialog) {

    private var ratingBar: RatingBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_rate)

        initViews()
    }

    private fun initViews() {
        ratingBar = findViewById(R.id.ratingBar)

        adjustRatingBarSize()

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        val btnFB = findViewById<Button>(R.id.btnFB)

        // Changes are ignored; the score is read only when the submit button is pressed.
        ratingBar!!.onRatingBarChangeListener = NoOpRatingListener
        btnCancel.setOnClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
        btnFB.setOnClickListener {
            // high ratings go to rating the app, lower ones to feedback
            if (ratingBar!!.rating > 4) {
                // rating is a float, so 4.5 opens the rating page while exactly 4.0 goes to
                // feedback.
                AppUtils.rateApp(context)
            } else {
                AppUtils.sendFeedback(context)
            }
            // The callback fires only while the dialog is still showing, so a click after it has
            // closed does not run it again.
            if (isShowing) {
                dismiss()
                feedbackCallback?.invoke()
            }
        }
    }

    /**
     * If decoding fails or yields no bitmap, the exception is caught and height stays 0, which
     * leaves the bar's layout untouched. The cast assumes the bar's parent is a LinearLayout.
     */
    private fun adjustRatingBarSize() {
        var height = 0

        try {
            val bmp = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.setting_rate_uncheck
            )
            height = bmp.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (height != 0) {
            val params = ratingBar!!.layoutParams as LinearLayout.LayoutParams
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT
            params.height = height
            ratingBar!!.layoutParams = params
        }
    }

    private object NoOpRatingListener : RatingBar.OnRatingBarChangeListener {
        override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
            // no-op
        }

    }
}
