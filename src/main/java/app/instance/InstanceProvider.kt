package app.instance

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Keeps the one app instance of the process. An isolated process (a sandboxed service: no storage,
 * accounts or network) is an instance the app does not set up, so App.onCreate stops there.
 */
object InstanceProvider {
    @Volatile
    private var instance: Application? = null

    @JvmStatic
    fun isSupported(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated()

    @JvmStatic
    fun getInstance(context: Context): Application {
        return instance ?: synchronized(this) {
            instance ?: (context.applicationContext as Application).also { instance = it }
        }
    }
}
