/*
 * Implements HistoryDaoContract over the history DAO of the shared AppDatabase, passing each call
 * straight through. Only getAll returns LiveData, and only insertAsync moves its work onto the
 * RxJava IO scheduler. clear, insertAll, getAllSnapshot and delete run on the caller's thread. The
 * private constructor leaves getInstance as the only way to get an instance.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.HistoryDaoContract
import com.eldavik.free.videodownloader.pro.data.dao.HistoryDao
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import io.reactivex.schedulers.Schedulers

/**
 * Repository module for handling data operations.
 */
class ItemRepository private constructor() : HistoryDaoContract {
    private val dao: HistoryDao = AppDatabase.getInstance(App.context).historyDao()

    override fun getAll(): LiveData<MutableList<HistoryBean>>? {
        return dao.getHistoryLive()
    }
    
    override fun clear() {
        dao.clearAll()
    }

    override fun insertAsync(bean: HistoryBean) {
        // Returns at once without a completion signal, so a read made right after may not yet see
        // the row.
        Schedulers.io().scheduleDirect {
            dao.insert(bean)
        }
    }

    override fun insertAll(list: MutableList<HistoryBean>) {
        dao.insertAll(list)
    }

    override fun getAllSnapshot(): MutableList<HistoryBean>? {
        return dao.getHistory()
    }

    override fun delete(bean: HistoryBean) {
        dao.delete(bean)
    }

    companion object {
        @Volatile
        private var instance: ItemRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: ItemRepository().also { instance = it }
            }
    }
}
