/*
 * On each switch change, saves "notification_enable" and then starts FloatWindowService with the
 * application context.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.widget.CompoundButton
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService

object NotificationEnableListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SharedPrefs.getInstance().putBoolean("notification_enable", isChecked)
        // The action is "action_open" when checked and "action_close" when unchecked.
        FloatWindowService.start(App.context, if (isChecked) "action_open" else "action_close")
    }
}
