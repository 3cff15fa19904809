package com.eldavik.free.videodownloader.pro.download

import android.app.Application
import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * The app's event log: every event and caught exception goes to Umeng (MobclickAgent) and to the
 * log. trackEvent is the ad funnel: request, filled, fill_fail, show, click per placement.
 */
object Analytics {
    private const val TAG = "Analytics"
    /**
     * Holds the Application, set once by init, so no Activity is kept alive here.
     */
    private var context: Context? = null

    @JvmStatic
    fun init(application: Application) {
        context = application
    }

    @JvmStatic
    fun logEvent(event: String) {
        logDebug(TAG, event)
        MobclickAgent.onEvent(context, event)
    }

    @JvmStatic
    fun logEvent(event: String, paramKey: String, paramValue: String) {
        logDebug(TAG, "$event $paramKey=$paramValue")
        MobclickAgent.onEvent(context, event, mapOf(paramKey to paramValue))
    }

    @JvmStatic
    fun logEventWithParam(event: String, paramKey: String, paramValue: String) = logEvent(event, paramKey, paramValue)

    @JvmStatic
    fun trackEvent(event: String, placement: String, action: String) {
        logDebug(TAG, "$event $placement $action")
        // Placement and action go as two parameters of one event, so each pair is counted under
        // that event name.
        MobclickAgent.onEvent(context, event, mapOf("placement" to placement, "action" to action))
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        // The log gets only toString, with no stack trace; the whole throwable goes to
        // reportError.
        logError(TAG, throwable.toString())
        MobclickAgent.reportError(context, throwable)
    }

    @JvmStatic
    fun reportException(throwable: Throwable) = logException(throwable)
}
