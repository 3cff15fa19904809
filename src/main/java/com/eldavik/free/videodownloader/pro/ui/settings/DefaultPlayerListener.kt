/*
 * Persists the default-video-player switch: each check change writes the new state under
 * "key_using_default_video_player" in SharedPrefs.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.widget.CompoundButton
import com.eldavik.free.videodownloader.pro.download.SharedPrefs

object DefaultPlayerListener : CompoundButton.OnCheckedChangeListener {
    /**
     * Runs on every state change, whether the user taps the switch or code sets it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SharedPrefs.getInstance().putBoolean("key_using_default_video_player", isChecked)
    }
}
