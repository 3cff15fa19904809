/*
 * Releases TabManager once tabs are saved; the emitted number is ignored.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.ui.multiwindow.TabManager
import io.reactivex.functions.Consumer

internal object SaveSuccessConsumer : Consumer<Int> {
    override fun accept(num: Int) {
        TabManager.release()
    }
}
