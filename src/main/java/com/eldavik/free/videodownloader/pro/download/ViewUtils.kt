package com.eldavik.free.videodownloader.pro.download

import android.view.View

/**
 * Each helper writes visibility only when it differs, and returns the view for chaining.
 */
fun View.show(): View = apply {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.hide(): View = apply {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.gone(): View = apply {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}
