package com.eldavik.free.videodownloader.pro.ui.settings

import android.widget.CompoundButton
import com.eldavik.free.videodownloader.pro.download.SharedPrefs

/**
 * Only saves the choice. Taps on the row itself post SettingWifiSwitchChangeEvent.
 */
object WifiOnlyListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isCheck: Boolean) {
        SharedPrefs.getInstance().putBoolean("key_is_only_wifi", isCheck)
    }
}
