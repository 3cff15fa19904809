/*
 * Picks how to get the overlay permission for DownloadActivity: report it granted, show a
 * rationale whose Allow opens settings, or open the system overlay settings screen for this
 * package directly. requestCode is shared with OverlayPermissionRequest.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import permissions.dispatcher.PermissionUtils

val requestCode = 0
private val permissions = arrayOf("android.permission.SYSTEM_ALERT_WINDOW")

fun checkFloatWindowPermission(activity: DownloadActivity) {
    if (PermissionUtils.hasSelfPermissions(activity, *permissions) || Settings.canDrawOverlays(activity)) {
        activity.onFloatPermissionGranted()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, *permissions)) {
            activity.requestClipPermission(OverlayPermissionRequest(activity))
        } else {
            activity.startActivityForResult(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:${activity.packageName}")),
                requestCode)
        }
    }
}
