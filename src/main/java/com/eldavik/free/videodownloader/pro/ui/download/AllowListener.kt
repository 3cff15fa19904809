package com.eldavik.free.videodownloader.pro.ui.download

import android.content.DialogInterface
import permissions.dispatcher.PermissionRequest

/**
 * Positive button: always runs request.proceed(), whatever button index comes in.
 */
internal class AllowListener(private val request: PermissionRequest, i: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        request.proceed()
    }
}
