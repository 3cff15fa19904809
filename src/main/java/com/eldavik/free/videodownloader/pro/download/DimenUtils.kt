/*
 * Converts dp to pixels using the system display metrics, with no Context needed; 16 dp at density
 * 2.0 gives 32f.
 */
package com.eldavik.free.videodownloader.pro.download

import android.content.res.Resources
import android.util.TypedValue

fun dpToPx(dp: Int): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp.toFloat(),
    Resources.getSystem().displayMetrics
)
