/*
 * Supplies a black full-screen container whose onTouchEvent returns false, so touches that reach
 * it are left unconsumed and passed back to its parent.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class FullScreenHolder(context: Context) : FrameLayout(context) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    init {
        // set a background color
        setBackgroundColor(
                ContextCompat.getColor(context, android.R.color.black)
        )
    }
}
