/*
 * Puts the capture screen behind the camera permission, using extension functions on MainActivity
 * and PermissionsDispatcher helpers. openCaptureWithPermissionCheck opens capture at once, shows a
 * rationale backed by a PermissionRequestCallback, or asks the system directly. The system's
 * answer comes back through onRequestPermissionsResult under CAMERA_REQUEST_CODE.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
val CAMERA_REQUEST_CODE = 3

/**
 * Opens the capture screen, asking for the camera permission first if needed.
 */
fun MainActivity.openCaptureWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        openCaptureActivity()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
        showCameraRationale(PermissionRequestCallback(this))
    } else {
        ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }
}

/**
 * Only CAMERA_REQUEST_CODE is handled; any other code does nothing.
 */
fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        CAMERA_REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCaptureActivity()
            } else {
                // After a denial, no rationale means further prompts will not be shown, so the
                // never-ask toast replaces the plain denied toast.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
                    showCameraNeverAskToast()
                } else {
                    showCameraDeniedToast()
                }
            }
        }
    }
}
