package app.startup.core

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.solteto.remindlib.receiver.DefaultReceiver

/**
 * Startup hook of the keep-alive library, run in the main process only. The "default receiver
 * actions" (KeepLiveUtils.mapActionToEvent) reach only receivers registered at run time, so they are
 * registered here; package events need the "package" data scheme, hence a second filter.
 */
object StartupInitializer {
    @JvmStatic
    fun init(application: Application) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        application.registerReceiver(DefaultReceiver(), filter)

        val packageFilter = IntentFilter()
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        packageFilter.addDataScheme("package")
        application.registerReceiver(DefaultReceiver(), packageFilter)
    }
}
