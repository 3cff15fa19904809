package com.eldavik.free.videodownloader.pro.remind

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity
import com.eldavik.free.videodownloader.pro.data.repository.RecommendedVideoRepository
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.RemoteConfig
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException

/**
 * Recommended videos come from the Remote Config value "recommend_videos", a JSON array of
 * {"title", "cover_img_url", "detail_url"} objects. The newest stored one that was not shown yet is
 * posted as a notification that opens MainActivity with "intent_recommend_url".
 */
class RecommendManager {

    /**
     * Stores a value only once: inserting the same videos again would replace the rows and show them
     * again.
     */
    fun updateRecommendData() {
        val json = RemoteConfig.getInstance().getString(KEY_RECOMMEND_VIDEOS)
        // The comparison is on the raw JSON text, so an equal array formatted differently is
        // parsed and stored again.
        if (json.isEmpty() || json == SharedPrefs.getInstance().getString(KEY_STORED_RECOMMEND, "")) {
            return
        }
        val videos = mutableListOf<RecommendEntity>()
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                // title and detail_url are required; one missing throws and drops the whole batch.
                // cover_img_url falls back to "". State 0 marks the video as not yet shown.
                videos.add(RecommendEntity(item.getString("title"), item.optString("cover_img_url"), item.getString("detail_url"), 0))
            }
        } catch (e: JSONException) {
            Analytics.logException(e)
            // On bad JSON nothing is stored and the value is not remembered, so the same value is
            // parsed again on the next call.
            return
        }
        RecommendedVideoRepository.getInstance().insertAll(videos)
        SharedPrefs.getInstance().putString(KEY_STORED_RECOMMEND, json)
    }

    /**
     * Room refuses the main thread, so the row is read on io. An empty table ends in onError.
     */
    fun tryShowRecommend() {
        // Only a row with state 0 is shown. Any error, including an empty table, goes to the empty
        // handler and is dropped.
        RecommendedVideoRepository.getInstance().getRecommended()
            .subscribeOn(Schedulers.io())
            .subscribe({ video ->
                if (video.state == 0) {
                    show(video)
                    // Marked by detailUrl, so the same video is not offered again.
                    RecommendedVideoRepository.getInstance().markRecommended(video.detailUrl)
                }
            }, {})
    }

    private fun show(video: RecommendEntity) {
        val context = App.context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android O on. Creating one again with the same id only updates its
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.recommend_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP removes anything above an existing MainActivity in its task, so the extra
        // reaches that task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("intent_recommend_url", video.detailUrl)
        // With a fixed request code and FLAG_UPDATE_CURRENT, each new notification's url replaces
        // the one in the pending intent.
        val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_download_notification_small_icon)
            .setContentTitle(video.title)
            .setContentText(video.detailUrl)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The fixed id replaces any recommendation still on screen, so at most one is visible.
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val KEY_RECOMMEND_VIDEOS = "recommend_videos"
        private const val KEY_STORED_RECOMMEND = "key_stored_recommend"
        private const val CHANNEL_ID = "recommend_video"
        private const val NOTIFICATION_ID = 1002
    }
}
