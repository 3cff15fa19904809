/*
 * Reads, clears and bulk-inserts tab notes through the tab-note DAO of the shared AppDatabase, all
 * on the caller's thread.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity

class TabNoteRepository {

    fun getAll(): MutableList<TabNoteEntity>? {
        return dao.getAllTabNotes()
    }

    fun clear() {
        dao.clear()
    }

    fun insertAll(tabNotes: MutableList<TabNoteEntity>) {
        dao.insertAll(tabNotes)
    }

    private val dao = AppDatabase.getInstance(App.context).tabNoteDao()

    companion object {
        @Volatile
        private var instance: TabNoteRepository? = null

        // Double-checked locking: the volatile read avoids the lock after the first call, and the
        // inner check keeps it to one instance.
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: TabNoteRepository().also { instance = it }
            }
    }

}
