/*
 * Replaces the stored tab snapshot with the given tabs; MainPresenter.saveTabs runs it as a Single
 * on a new thread. Each TabBean becomes a TabNoteEntity, and all of them are inserted with one
 * insertAll call. Success always emits 200, whatever the number of tabs.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository
import com.eldavik.free.videodownloader.pro.download.toBase64
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class TabsSaver(private val tabs: List<TabBean>) : SingleOnSubscribe<Int> {
    override fun subscribe(it: SingleEmitter<Int>) {
        // Clearing comes first, so saving an empty list leaves no stored tabs rather than keeping
        // the previous set.
        TabNoteRepository.getInstance().clear()
        if (tabs.isEmpty()) {
            it.onSuccess(200)
            return
        }
        val tabNotes = mutableListOf<TabNoteEntity>()
        for (tab in tabs) {
            val url = tab.url
            val tabName = tab.title
            val tabId = tab.tabId
            val tabType = tab.type
            // A tab without a screenshot is stored with an empty string in place of encoded data.
            val encodeBitmap = tab.screenBitmap?.toBase64() ?: ""
            val icon = tab.icon
            // Foreground is stored as 1 and background as 0; TabsLoader reads only 1 back as true.
            val foregroundInt = if (tab.isForeground) {
                1
            } else {
                0
            }
            tabNotes.add(
                    TabNoteEntity(
                            tabName,
                            icon,
                            url,
                            encodeBitmap,
                            tabType,
                            tabId,
                            foregroundInt
                    )
            )
        }
        // If this call or clear throws, the error reaches SaveErrorConsumer, because Single.create
        // routes exceptions thrown in subscribe to onError.
        TabNoteRepository.getInstance().insertAll(tabNotes)
        it.onSuccess(200)
    }
}
