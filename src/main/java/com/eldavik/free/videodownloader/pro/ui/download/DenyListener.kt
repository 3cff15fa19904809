/*
 * Negative button for a permission rationale dialog: cancels the wrapped request, whatever button
 * index arrives.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.content.DialogInterface
import permissions.dispatcher.PermissionRequest

internal class DenyListener(private val request: PermissionRequest, i: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        request.cancel()
    }
}
