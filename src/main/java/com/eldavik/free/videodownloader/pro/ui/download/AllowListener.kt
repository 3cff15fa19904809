package com.eldavik.free.videodownloader.pro.ui.download

import android.content.DialogInterface

/**
 * Positive button: always runs request.a(), whatever button index comes in.
 */
internal class AllowListener(private val request: d.a.a, i: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        request.a()
    }
}
