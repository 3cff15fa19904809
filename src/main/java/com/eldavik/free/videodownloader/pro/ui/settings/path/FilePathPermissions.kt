/*
 * Requests write access to external storage before FilePathActivity lists folders. It maps the
 * result for request code 2 to loading the root list, a never-ask-again message or a denied
 * message; no rationale is shown beforehand.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.path

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_FILE_LIST = 2
private val PERMISSION_FILE_LIST = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun FilePathActivity.loadFileListWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_FILE_LIST) -> loadRootFileList()
        else -> ActivityCompat.requestPermissions(this, PERMISSION_FILE_LIST, REQUEST_FILE_LIST)
    }
}

internal fun FilePathActivity.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_FILE_LIST -> when {
            PermissionUtils.verifyPermissions(*grantResults) -> loadRootFileList()
            // A refusal after which no rationale is due is treated as permanent.
            !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_FILE_LIST) -> showPermissionNeverAskAgain()
            else -> showPermissionDenied()
        }
    }
}
