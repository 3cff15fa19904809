/*
 * Gates the WebFragment download action behind the storage write permission.
 * requestDownloadPermission runs onDownloadClick at once when the permission is held. Otherwise it
 * shows a rationale holding a weak request, or asks the system directly. The fragment passes the
 * system's answer to handlePermissionResult, which resumes the download or reports the denial.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import android.Manifest
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

private val permissions: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
/**
 * handlePermissionResult ignores any code other than this one, so every request must use it.
 */
private val requestCode: Int = 5

object WebPermissions {

fun requestDownloadPermission(fragment: WebFragment) = with(fragment) {
    val context = activity
    if (PermissionUtils.hasSelfPermissions(context, * permissions)) {
        onDownloadClick()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, * permissions)) {
        showRationale(WeakPermissionRequest(this))
    } else {
        requestPermissions(permissions, requestCode)
    }
}

fun handlePermissionResult(fragment: WebFragment, code: Int, grantResults: IntArray) = with(fragment) {
    if (code == requestCode) {
        if (PermissionUtils.verifyPermissions(* grantResults)) {
            onDownloadClick()
        } else {
            // After a denial, a false rationale check means the user chose not to be asked again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(this, * permissions)) {
                showStorageDenied()
            } else {
                // user hit don't ask me again
                showPermanentlyDenied()
            }
        }
    }
}
}

/**
 * Permission request implementation to hold weak reference of the [WebFragment] to avoid memory leak.
 */
private class WeakPermissionRequest(target: WebFragment) : PermissionRequest {

    /**
     * Holding the fragment weakly means that if it has been collected, proceed and cancel simply
     * return.
     */
    private val weakTarget: WeakReference<WebFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(permissions,
                requestCode)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showStorageDenied()
    }
}
