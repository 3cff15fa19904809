package com.eldavik.free.videodownloader.pro.download

import android.content.Context
import android.content.Intent

object FileUtil {

    /**
     * Offers text to the apps that take plain text, in a chooser titled title.
     */
    fun shareText(context: Context, title: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // NEW_TASK lets an application context start the chooser as well as an Activity.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
