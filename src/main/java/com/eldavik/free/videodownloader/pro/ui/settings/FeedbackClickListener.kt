/*
 * On click, sets FeedbackAPI's back icon to the white back-arrow drawable, then opens its feedback
 * activity.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.eldavik.free.videodownloader.pro.R

object FeedbackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FeedbackAPI.setBackIcon(R.drawable.ic_arrow_back_white_24dp)
        FeedbackAPI.openFeedbackActivity()
    }
}
