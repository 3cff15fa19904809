package com.eldavik.free.videodownloader.pro.download

import android.content.Context

/**
 * Conversions with the given context's display metrics (DimenUtils.dpToPx uses the system's).
 */
object DisplayUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Not rounded, so the dp may be fractional.
     */
    fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

    /**
     * Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5, then 5.
     */
    fun toPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
