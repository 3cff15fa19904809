/*
 * Stateless click listener that only closes the dialog; the companion's single instance is shared
 * by every caller.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.content.DialogInterface

internal class DismissListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
    companion object {
        val instance = DismissListener()
    }
}
