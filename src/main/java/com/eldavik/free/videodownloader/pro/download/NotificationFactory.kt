/*
 * Builds the ongoing notification a foreground service shows, which is not auto-cancelled; on API
 * 26 and later it first creates the low-importance channel it posts to, since a channel is
 * required there. getInstance hands out one lazily created instance per process.
 */
package com.eldavik.free.videodownloader.pro.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class NotificationFactory {
    fun createForegroundNotification(context: Context): Notification {
        val channelId = "foreground_service_id_downloader"
        val channelName = "Media Saver"
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every build; creating a channel whose id already exists does not
                // reset the importance the user has chosen.
                it.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
            }
        }
        return NotificationCompat.Builder(context, channelId)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()
    }

    companion object {
        @Volatile
        private var instance: NotificationFactory? = null

        fun getInstance(): NotificationFactory {
            // Double-checked locking: the @Volatile field makes the stored instance visible to
            // every thread, and the second null check inside synchronized stops two threads from
            // each creating one.
            return instance ?: synchronized(this) {
                instance ?: NotificationFactory().also {
                    instance = it
                }
            }
        }
    }
}
