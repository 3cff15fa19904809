/*
 * Lets the rationale UI resume or drop the camera request. proceed asks again under
 * CAMERA_REQUEST_CODE, and cancel shows the denied toast.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * Continues or cancels the camera permission request for [MainActivity].
 */
class PermissionRequestCallback(target: MainActivity) : PermissionRequest {

    /**
     * Held weakly, so a pending rationale does not keep MainActivity alive. Both methods return
     * quietly once the activity has been collected.
     */
    private val activityRef = WeakReference(target)

    override fun proceed() {
        val weakActivity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(weakActivity, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }

    override fun cancel() {
        val weakActivity = activityRef.get() ?: return
        weakActivity.showCameraDeniedToast()
    }
}
