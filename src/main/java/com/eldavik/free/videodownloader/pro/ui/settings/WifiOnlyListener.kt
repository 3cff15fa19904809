package com.eldavik.free.videodownloader.pro.ui.settings

import android.widget.CompoundButton
import com.eldavik.free.videodownloader.pro.utils.PreferenceUtils

/**
 * Only saves the choice. Taps on the row itself post SettingWifiSwitchChangeEvent.
 */
object WifiOnlyListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isCheck: Boolean) {
        PreferenceUtils.getInstance().putBoolean("key_is_only_wifi", isCheck)
    }
}
