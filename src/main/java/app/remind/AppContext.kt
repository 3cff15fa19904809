package app.remind

import android.content.Context

/**
 * Holds the application context for the remind library, whose services run outside the app's own
 * classes. App.onCreate calls init in the main process, which also arms the remind triggers.
 */
object AppContext {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        // The library's triggers are armed once here; each RemindWorker run then re-arms its own.
        RemindScheduler.scheduleMediaTrigger(30L)
        RemindScheduler.scheduleContactTrigger(30L)
        RemindScheduler.scheduleRingTrigger(30L)
        RemindScheduler.scheduleSettingsTrigger(30L)
        RemindScheduler.scheduleNetTrigger(30L)
    }

    @JvmStatic
    fun getContext(): Context = context
}
