/*
 * Click listener for the video-player row; its onClick takes no action.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View

object VideoPlayerClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
