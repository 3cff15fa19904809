package app.remind

import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.solteto.remindlib.worker.RemindWorker
import java.util.concurrent.TimeUnit

/**
 * Enqueues the one-time RemindWorker runs. Each trigger is unique work named by its action, which
 * RemindWorker reads from "extra_key_work_action" to re-arm the same trigger after it runs; the
 * delay is in seconds.
 */
object RemindScheduler {
    @JvmStatic
    fun scheduleMediaTrigger(delay: Long) = scheduleContentTrigger(
        "one_time_work_request_media_trigger", delay,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    )

    @JvmStatic
    fun scheduleContactTrigger(delay: Long) =
        scheduleContentTrigger("one_time_work_request_contact_trigger", delay, ContactsContract.Contacts.CONTENT_URI)

    @JvmStatic
    fun scheduleRingTrigger(delay: Long) = scheduleContentTrigger(
        "one_time_work_request_ring_trigger", delay, Settings.System.getUriFor(Settings.System.RINGTONE)
    )

    @JvmStatic
    fun scheduleSettingsTrigger(delay: Long) =
        scheduleContentTrigger("one_time_work_request_settings_trigger", delay, Settings.System.CONTENT_URI)

    @JvmStatic
    fun scheduleNetTrigger(delay: Long) = enqueue(
        "one_time_work_request_net_connected", delay,
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    )

    private fun scheduleContentTrigger(action: String, delay: Long, vararg uris: Uri) {
        // Content URI triggers exist only from API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        val constraints = Constraints.Builder()
        uris.forEach { constraints.addContentUriTrigger(it, true) }
        enqueue(action, delay, constraints.build())
    }

    private fun enqueue(action: String, delay: Long, constraints: Constraints) {
        val request = OneTimeWorkRequest.Builder(RemindWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(delay, TimeUnit.SECONDS)
            .setInputData(Data.Builder().putString("extra_key_work_action", action).build())
            .build()
        // REPLACE, because a worker re-arms its trigger while it is still running.
        WorkManager.getInstance(AppContext.getContext())
            .enqueueUniqueWork(action, ExistingWorkPolicy.REPLACE, request)
    }
}
