/*
 * Closes whichever dialog it is attached to, whatever button was pressed.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import android.content.DialogInterface

/**
 * on dismiss dialog
 */
private object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
