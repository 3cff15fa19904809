/*
 * Each click posts a new SettingWifiSwitchChangeEvent to the default EventBus, for whatever
 * subscribers are registered there.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.view.View
import com.eldavik.free.videodownloader.pro.data.download.SettingWifiSwitchChangeEvent
import org.greenrobot.eventbus.EventBus

object DownloadWifiClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(SettingWifiSwitchChangeEvent())
    }
}
