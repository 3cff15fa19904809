package com.eldavik.free.videodownloader.pro.download

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Cleans up after destroyed activities: the InputMethodManager is app-wide and keeps the last
 * focused views, which would hold a destroyed activity in memory.
 */
object ActivityWatcher {
    private val IMM_VIEW_FIELDS = arrayOf("mCurRootView", "mServedView", "mNextServedView")

    /** Lifecycle callbacks with empty bodies, so a subclass overrides only what it needs. */
    open class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Clears each InputMethodManager view field that still points into the destroyed activity. */
    fun onDestroyed(activity: Activity, application: Application) {
        val imm = application.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in IMM_VIEW_FIELDS) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View
                if (view != null && view.context === activity) {
                    field.set(imm, null)
                }
            } catch (e: Exception) {
                // The field does not exist on this Android version.
            }
        }
    }
}
