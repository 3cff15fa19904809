/*
 * Answers the rationale prompt for the player's storage permission: proceed re-issues the system
 * request with the shared code and array, and cancel reports a denial.
 */
package com.eldavik.free.videodownloader.pro.ui.player

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class PlayerPermissionCallback(target: PlayerActivity) : PermissionRequest {

    /**
     * Held weakly so a pending prompt does not keep a finished activity alive; both methods do
     * nothing once it is gone.
     */
    private val weakTarget: WeakReference<PlayerActivity> = WeakReference(target)

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SETUP_PLAYER, REQUEST_SETUP_PLAYER)
    }

    override fun cancel() {
        val target = this.weakTarget.get() ?: return
        target.onStoragePermissionDenied()
    }

}
