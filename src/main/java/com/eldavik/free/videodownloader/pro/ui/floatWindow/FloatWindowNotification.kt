/*
 * Builds one ongoing, custom-layout notification once, during construction, and returns that same
 * instance from getNotification. cancel removes whatever is posted under NOTIFICATION_ID. On
 * Android O and later, the constructor first registers a channel whose id and name are both the
 * app-name string. The builder then reuses that string as its channel id. Tapping the layout opens
 * MainActivity with the "activity_download" extra, and tapping the settings icon opens it with
 * "activity_setting".
 */
package com.eldavik.free.videodownloader.pro.ui.floatWindow

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity

class FloatWindowNotification(context: Context) {

    /**
     * Assigned once in init and never rebuilt, so every getNotification call returns this same
     * object.
     */
    private var notification: Notification
    private var notificationManager: NotificationManager? = null
    private var remoteViews: RemoteViews? = null

    init {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. Below that, NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.getString(R.string.app_name),
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(false)
            channel.enableLights(false)
            notificationManager?.createNotificationChannel(channel)
        }
        remoteViews = RemoteViews(context.packageName, R.layout.view_notification)
        // The channel id must equal the id of the channel created above, which is why both read
        // R.string.app_name.
        val builder = NotificationCompat.Builder(context, context.getString(R.string.app_name))
        builder.setAutoCancel(false)
        builder.setSmallIcon(R.drawable.ic_download_notification_small_icon)
        // Together with setAutoCancel(false), this keeps the notification from being dismissed by
        // a swipe or a tap. setOnlyAlertOnce mutes reposts under the same id.
        builder.setOngoing(true)
        builder.setOnlyAlertOnce(true)
        builder.setContent(remoteViews)
        notification = builder.build()
        val intent = Intent(context, MainActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("intent_to_activity", "activity_download")
        // Request codes 1 and 2 differ, so these two PendingIntents for the same MainActivity
        // component stay separate. Extras alone would not tell them apart.
        val piDownload: PendingIntent = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val intentSetting = Intent(context, MainActivity::class.java)
        intentSetting.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intentSetting.putExtra("intent_to_activity", "activity_setting")
        val piSetting = PendingIntent.getActivity(
            context,
            2,
            intentSetting,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // The whole layout opens downloads, while the ivSetting view inside it gets its own
        // settings intent.
        remoteViews?.setOnClickPendingIntent(R.id.cl_notification, piDownload)
        remoteViews?.setOnClickPendingIntent(R.id.ivSetting, piSetting)
    }


    companion object {
        /**
         * This is the id that cancel() removes: the one FloatWindowService posts this under.
         */
        const val NOTIFICATION_ID = 1001
    }


    fun cancel() {
        notificationManager?.cancel(NOTIFICATION_ID)
    }

    fun getNotification(): Notification {
        return notification
    }

}
