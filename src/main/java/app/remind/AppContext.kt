package app.remind

import android.content.Context

/**
 * Holds the application context for the remind library, whose services run outside the app's own
 * classes. App.onCreate calls init in the main process.
 */
object AppContext {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context
}
