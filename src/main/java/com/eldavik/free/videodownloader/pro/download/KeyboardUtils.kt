package com.eldavik.free.videodownloader.pro.download

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard shown for view, by default the activity's focused view. Without a
     * view, nothing happens.
     */
    fun hideKeyboard(activity: Activity, view: View? = activity.currentFocus) {
        // Flags 0 hides the keyboard however it was shown. Any view of the same window supplies
        // the needed token.
        if (view == null) return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
