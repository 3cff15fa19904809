/*
 * Keeps search keywords through the search-history DAO of the shared AppDatabase. Reads and the
 * clear are wrapped in Singles that run only when subscribed. addSearch subscribes itself on the
 * RxJava IO scheduler.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import android.text.TextUtils
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.entity.SearchHistoryEntity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SearchHistoryRepository {

    /**
     * 根据输入的 关键字查询 搜索记录
     *
     */
    fun searchHistory(keyword: String): Single<List<String>> {
        return Single.create {
            // An empty keyword returns the whole history. Otherwise the keyword is wrapped for a
            // LIKE match, so "cat" becomes "%cat%" and matches any entry containing it.
            it.onSuccess(if (TextUtils.isEmpty(keyword)) dao.getAllSearchHistory() else dao.searchSuggestions("%$keyword%"))
        }
    }

    fun addSearch(searchContent: String) {
        // The emitter is never signalled; the bare subscribe only triggers the timestamped insert
        // on an IO thread.
        Single.create<Any> {
            dao.insert(
                SearchHistoryEntity(
                    searchContent,
                    System.currentTimeMillis()
                )
            )
        }.subscribeOn(Schedulers.io()).subscribe()
    }


    /**
     * 清除全部搜索记录
     */
    fun clearAll(): Single<Int> {
        return Single.create {
            dao.clear()
            // Emits the fixed value 200 after clearing, not a count of deleted rows.
            it.onSuccess(200)
        }
    }

    fun getAllHistories(): Single<List<String>> {
        return Single.create {
            it.onSuccess(dao.getAllSearchHistory())
        }
    }

    private val dao = AppDatabase.getInstance(App.context).searchHistoryDao()


    companion object {
        @Volatile
        private var instance: SearchHistoryRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: SearchHistoryRepository().also { instance = it }
            }
    }

}
