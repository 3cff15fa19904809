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

/**
 * The same helpers for callers that name the view as an argument.
 */
object ViewUtils {
    fun show(view: View): View = view.show()

    fun hide(view: View): View = view.hide()

    fun gone(view: View): View = view.gone()
}
