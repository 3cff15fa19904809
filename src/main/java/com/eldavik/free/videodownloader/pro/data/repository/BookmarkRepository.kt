/*
 * Gives bookmark access through the bookmark DAO of the shared AppDatabase. getAll hands back the
 * DAO's LiveData, insert defers its write into a Single, and deleteByTitle runs on the RxJava IO
 * scheduler. One instance is shared through getInstance.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class BookmarkRepository {

    fun getAll(): LiveData<MutableList<BookMarkEntity>>? {
        return dao.getAllBookMarks()
    }

    fun insert(bookMarkEntity: BookMarkEntity): Single<Long> {
        return Single.create {
            // Nothing is written until the Single is subscribed; the insert then runs on the
            // subscribing thread and emits its Long result.
            it.onSuccess(dao.insert(bookMarkEntity))
        }
    }

    fun deleteByTitle(title: String) {
        Schedulers.io().scheduleDirect {
            dao.deleteByUrl(title)
        }
    }

    private val dao = AppDatabase.getInstance(App.context).bookMarkDao()

    companion object {
        @Volatile
        private var instance: BookmarkRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: BookmarkRepository().also { instance = it }
            }
    }
}
