/*
 * Click listener for the swipe-back row; its onClick takes no action.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View

object SwipeBackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
