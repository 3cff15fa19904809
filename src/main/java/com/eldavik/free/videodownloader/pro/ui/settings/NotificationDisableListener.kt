/*
 * Stores the download-notification switch inverted, because the key records disabling: switching
 * on writes false and switching off writes true.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.widget.CompoundButton
import com.eldavik.free.videodownloader.pro.download.SharedPrefs

object NotificationDisableListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SharedPrefs.getInstance().putBoolean("key_download_notification_disable", !isChecked)
    }
}
