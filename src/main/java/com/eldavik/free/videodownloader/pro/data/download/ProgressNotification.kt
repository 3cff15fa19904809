/*
 * Shows download progress as a system notification on the download_progress channel; tapping it
 * opens MainActivity with an extra naming the download screen. The constructor creates the
 * channel, the tap intent and a builder once. Each showProgress call then rebuilds the text from
 * desc plus a status-specific string and sets either a percent bar or an indeterminate bar. It
 * reposts under the same id, so the existing notification is updated in place.
 */
package com.eldavik.free.videodownloader.pro.data.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity

internal class ProgressNotification(id: Int, title: String, desc: String) : AbstractDownloadNotification(id, title, desc) {
    private val builder: NotificationCompat.Builder
    private val contentIntent: PendingIntent


    init {
        Logger.logDebug(TAG, "download notification NotificationLargeItem construct: id=" + id + ",title=" + title + ",desc=" + desc)

        // The channel must exist before notify on API 26 and later, and its id matches the one
        // passed to the builder below.
        buildChannel(manager)
        val intent = Intent(App.context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("intent_to_activity", "activity_download")
        // Request code 17 and FLAG_UPDATE_CURRENT make every instance share one PendingIntent,
        // whose extras are refreshed by the latest construction.
        this.contentIntent = PendingIntent.getActivity(App.context, 17, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        builder = NotificationCompat.Builder(FileDownloadHelper.getAppContext(), "download_progress")
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

        builder.setContentTitle(title)
        builder.setContentText(desc)
        builder.setContentIntent(contentIntent)
        builder.setColor(Color.parseColor("#01CAFC"))
        builder.setSmallIcon(R.drawable.ic_download_notification_small_icon)
        builder.setTicker(App.context.getText(R.string.download_progress_notification_downloading))
    }

    override fun showProgress(statusChanged: Boolean, status: Int, isShowProgress: Boolean) {
        Logger.logDebug(TAG, ("progress notification show: statusChanged=" + statusChanged + ",status=" + status
                + ",isShowProgress=" + isShowProgress))
        var text = desc
        // Each listed status appends its state string to desc; any other value leaves the text as
        // desc alone.
        when (status) {
            -3 -> text += App.context.getString(R.string.download_progress_state_completed)
            -2 -> text += App.context.getString(R.string.download_progress_state_paused)
            -1 -> text += App.context.getString(R.string.download_progress_state_connected_fail)
            1 -> text += App.context.getString(R.string.download_progress_state_pending)
            2 -> text += App.context.getString(R.string.download_progress_state_connected)
            5 -> text += App.context.getString(R.string.download_progress_state_retry)
            3 -> {
                // Multiplies in float before dividing so small ratios are not truncated to zero;
                // 250 of 1000 bytes gives 25.0, shown as 25.
                val percent = (progress.toFloat() * 100 / total).toInt()
                text += App.context.getString(R.string.download_progress_notification_downloaded_progress, percent)
            }
            6 -> text += App.context.getString(R.string.download_progress_state_started)
        }
        builder.setContentTitle(title)
        builder.setContentText(text)
        // When isShowProgress is false the bar becomes indeterminate, because max and progress are
        // zero and the indeterminate flag is set.
        if (isShowProgress) {
            val progress = (this.progress.toFloat() * 100 / total).toInt()
            builder.setProgress(100, progress, false)
        } else {
            builder.setProgress(0, 0, true)
        }
        try {
            // Reusing id replaces the notification posted earlier rather than adding a new one.
            manager.notify(id, builder.build())
        } catch (ignored: Exception) {
            // failures while posting the notification are ignored
        }

    }

    companion object {

        private val TAG = ProgressNotification::class.java.simpleName
        /**
         * Sets the channel to low importance, no lights and a single-zero vibration pattern; it is
         * skipped below API 26, where channels do not exist.
         */
        private fun buildChannel(manager: NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = App.context.getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel("download_progress", name, importance)
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.vibrationPattern = longArrayOf(0)
                val notificationManager = manager
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
