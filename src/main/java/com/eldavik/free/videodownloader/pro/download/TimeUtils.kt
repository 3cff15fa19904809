package com.eldavik.free.videodownloader.pro.download

import java.util.Locale

object TimeUtils {

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on: 65000 gives "01:05" and 3723000
     * gives "01:02:03".
     */
    fun formatDuration(durationMs: Long): String {
        // Integer division drops the sub-second part: 59999 gives "00:59".
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        // Minutes past the hour. From 100 hours on, hours print with three digits.
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
