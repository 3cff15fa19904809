/*
 * Keeps a foreground service alive that watches the system clipboard. When a non-VIP user with
 * overlay permission copies a web URL, it shows that URL in a floating window. Tapping the window
 * opens MainActivity, and otherwise the window hides itself after three seconds. onCreate posts
 * the notification, creates the handler and window, and registers the listener; onDestroy removes
 * them and then starts the service again. Each start command reposts the notification, schedules
 * KeepLiveScheduler and asks RecommendManager to try a recommendation.
 */
package com.eldavik.free.videodownloader.pro.ui.floatWindow

import android.app.Notification
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.NotificationFactory
import com.eldavik.free.videodownloader.pro.download.RemovableHandler
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.UrlValidator
import com.eldavik.free.videodownloader.pro.download.permission.OverlayPermission
import com.eldavik.free.videodownloader.pro.remind.RecommendManager
import com.eldavik.free.videodownloader.pro.revceiver.KeepLiveScheduler
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity

class FloatWindowService : Service() {
    private var delayedExecutor: RemovableHandler? = null
    private var floatWindowView: FloatWindowView? = null

    /**
     * Lazy, so the notification and its channel are built only when first requested.
     */
    private val floatWindowNotification by lazy { FloatWindowNotification(App.context) }
    private val clipboardManager: ClipboardManager? =
        App.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    private val recommendManager: RecommendManager by lazy { RecommendManager() }


    companion object ServiceLauncher {
        /**
         * On O and later, startForegroundService requires the service to call startForeground soon
         * after starting. onCreate and onStartCommand both do this.
         */
        fun start(context: Context, action: String? = null) {
            val intent = Intent(context, FloatWindowService::class.java)
            action?.let {
                intent.putExtra("intent_action", action)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    /**
     * Runs on every primary-clip change and reads only the first item. It stops at the first
     * failing check: empty text, VIP user, missing overlay permission (which is logged), then a
     * URL that is not a web URL.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
        if (clipboardManager != null) {
            val clipData = clipboardManager.primaryClip
            if (clipData != null && clipData.getItemAt(0) != null) {
                val item = clipData.getItemAt(0)
                if (!TextUtils.isEmpty(item.text)) {
                    val url: String = clipData.getItemAt(0).text.toString()
                    if (AppUtils.isVip(App.context)) {
                        return@OnPrimaryClipChangedListener
                    }
                    if (!OverlayPermission.hasOverlayPermission()) {
                        // permission is not granted
                        Analytics.logEvent("omni_float_not_permission")
                        return@OnPrimaryClipChangedListener
                    }
                    if (!TextUtils.isEmpty(url) && OverlayPermission.hasOverlayPermission()) {
                        if (!UrlValidator.isWebUrl(url)) {
                            return@OnPrimaryClipChangedListener
                        }

                        // Drops the pending auto-hide from an earlier copy, so it cannot close the
                        // window that is about to show the new URL.
                        delayedExecutor?.cancel(null)
                        // show url in global float window
                        Analytics.logEvent("omni_float_window")
                        // The lambda runs on tap. It passes the URL to MainActivity as
                        // "intent_url", with FLAG_ACTIVITY_NEW_TASK because the start comes from a
                        // service context rather than an activity. It then hides the window.
                        floatWindowView?.show(url) {
                            val intent = Intent(App.context, MainActivity::class.java)
                            intent.putExtra("intent_url", url)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)

                            floatWindowView?.hide()

                            Analytics.logEvent("omni_float_click")
                        }
                        // Hides the window 3000 ms after it is shown, unless a newer copy cancels
                        // this delay and posts its own.
                        delayedExecutor?.postDelayed({
                            floatWindowView?.hide()
                        }, 3000)
                    }
                }
            }
        }
    }

    /**
     * Returns null, so the service cannot be bound and is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Uses the same id, 1001, as onStartCommand and the notification's cancel, so later calls
        // replace this notification instead of adding a second one.
        startForeground(FloatWindowNotification.NOTIFICATION_ID, buildNotification())
        // The handler and window are created before the listener is registered, so the first clip
        // change already finds both.
        delayedExecutor = RemovableHandler()
        floatWindowView = FloatWindowView(this)
        clipboardManager?.addPrimaryClipChangedListener(clipChangedListener)

        recommendManager.updateRecommendData()
    }

    override fun onDestroy() {
        super.onDestroy()
        delayedExecutor?.cancel(null)
        // The cancelled hide would have removed the window; it goes with the service instead.
        floatWindowView?.hide()
        clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
        floatWindowNotification.cancel()

        // Requests a fresh instance right after this one is torn down, so destroying the service
        // brings it back.
        start(App.context)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start request, not just the first, which satisfies the
        // startForegroundService requirement each time.
        startForeground(FloatWindowNotification.NOTIFICATION_ID, buildNotification())
        KeepLiveScheduler.getInstance().schedule(this)
        recommendManager.tryShowRecommend()
        // START_STICKY asks the system to recreate the service after its process is killed, and
        // then onStartCommand receives a null intent.
        return START_STICKY
    }

    private fun buildNotification(): Notification {
        // The "notification_enable" preference defaults to true and selects the custom
        // float-window notification. When it is false, NotificationFactory supplies the
        // notification instead, because startForeground still needs one.
        return if (SharedPrefs.getInstance().getBoolean("notification_enable", true))
            floatWindowNotification.getNotification()
        else
            NotificationFactory.getInstance().createForegroundNotification(App.context)
    }

}
