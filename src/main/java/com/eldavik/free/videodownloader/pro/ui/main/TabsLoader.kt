/*
 * Reads stored tab notes from TabNoteRepository and emits each one as a TabBean. The screenshot is
 * decoded from Base64 into a bitmap, and the foreground flag is converted from an int.
 * MainPresenter.loadTabs subscribes on an io thread. A stored foregroundType of 1 becomes true and
 * any other value false, matching TabsSaver's 1 or 0 encoding.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository
import com.eldavik.free.videodownloader.pro.download.decodeBase64ToBitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object TabsLoader : ObservableOnSubscribe<TabBean> {
    override fun subscribe(emitter: ObservableEmitter<TabBean>) {
        val tabs = TabNoteRepository.getInstance().getAll()
        // A null or empty result completes with no items, so the subscriber still reaches
        // onComplete.
        if (tabs.isNullOrEmpty()) {
            emitter.onComplete()
            return
        }
        tabs.forEach { data: TabNoteEntity ->
            emitter.onNext(
                    TabBean(
                            data.icon,
                            data.title,
                            data.url,
                            decodeBase64ToBitmap(data.screenEncode),
                            data.foregroundType == 1,
                            data.type,
                            data.tabId
                    )
            )
        }
        emitter.onComplete()
    }
}
