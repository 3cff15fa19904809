package com.eldavik.free.videodownloader.pro.ui.floatWindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.eldavik.free.videodownloader.pro.R
import kotlinx.android.synthetic.main.view_float_window.view.*

/**
 * The bubble shown over other apps for a copied URL. The caller checks the overlay permission
 * before show.
 */
class FloatWindowView(context: Context) {
    // The manager comes from the given context, so the bubble is added and removed through that
    // context's window service.
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_float_window, null)
    private var showing = false

    /**
     * Shows url, or puts it in the bubble already shown. A tap runs onClick.
     */
    fun show(url: String, onClick: () -> Unit) {
        // Text and click action are set before the showing check, so a second call replaces the
        // url and action in the bubble already on screen.
        view.tvFloatUrl.text = url
        view.setOnClickListener { onClick() }
        if (showing) {
            return
        }
        // TYPE_PHONE is the overlay type before Android O. From O on, overlays have to use
        // TYPE_APPLICATION_OVERLAY.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // Reached only when not showing, because adding a view that is already in the window
        // manager throws.
        windowManager.addView(view, params)
        showing = true
    }

    // Does nothing if the bubble is not shown, because removing a view that is not attached
    // throws.
    fun hide() {
        if (showing) {
            windowManager.removeView(view)
            showing = false
        }
    }
}
