/*
 * Permission request handed to the rationale dialog; it holds the activity weakly so the pending
 * dialog doesn't keep it alive, and if the activity is gone, proceed and cancel do nothing.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class OverlayPermissionRequest(downloadActivity: DownloadActivity) : PermissionRequest {
    private val target = WeakReference<DownloadActivity>(downloadActivity)
    override fun proceed() {
        val downloadActivity = target.get() ?: return
        val uri = Uri.parse("package:" + downloadActivity.packageName)
        downloadActivity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri), requestCode)
    }

    override fun cancel() {
        val downloadActivity = target.get() ?: return
        downloadActivity.showClipPermissionDenied()
    }
}
