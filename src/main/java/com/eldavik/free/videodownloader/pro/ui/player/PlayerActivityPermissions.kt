/*
 * Gates player setup on read access to external storage. setupPlayerWithPermissionCheck runs
 * setupPlayer at once, shows a rationale whose callback can ask again, or asks the system
 * directly. handlePermissionResult sends the answer for request code 4 to setup, the
 * never-ask-again handler or the denied handler.
 */
package com.eldavik.free.videodownloader.pro.ui.player

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * PlayerPermissionCallback re-requests with this same code, so its answer also reaches
 * handlePermissionResult.
 */
internal const val REQUEST_SETUP_PLAYER = 4
internal val PERMISSION_SETUP_PLAYER = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

internal fun PlayerActivity.setupPlayerWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_SETUP_PLAYER) -> setupPlayer()
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SETUP_PLAYER) -> showReadStorageRationale(PlayerPermissionCallback(this))
        else -> ActivityCompat.requestPermissions(this, PERMISSION_SETUP_PLAYER, REQUEST_SETUP_PLAYER)
    }
}

internal fun PlayerActivity.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SETUP_PLAYER -> when {
            PermissionUtils.verifyPermissions(*grantResults) -> setupPlayer()
            // A refusal after which no rationale is due is treated as a permanent "never ask
            // again".
            !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SETUP_PLAYER) -> onStoragePermissionNeverAskAgain()
            else -> onStoragePermissionDenied()
        }
    }
}
