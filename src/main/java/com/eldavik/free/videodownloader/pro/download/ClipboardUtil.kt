package com.eldavik.free.videodownloader.pro.download

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    /**
     * The clip has no label. Any earlier primary clip is replaced.
     */
    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /**
     * The text of the clipboard's first item, or null when the clipboard holds none.
     */
    fun getClipboardText(context: Context): String? =
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
}
