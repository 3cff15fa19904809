/*
 * Handles a failed tab save by printing the stack trace, then releasing TabManager just as a
 * success does.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.ui.multiwindow.TabManager
import io.reactivex.functions.Consumer

internal object SaveErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        TabManager.release()
    }
}
