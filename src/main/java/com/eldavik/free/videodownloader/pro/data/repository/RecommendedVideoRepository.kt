/*
 * Stores recommended videos through the recommend DAO of the shared AppDatabase. insertAll writes
 * on the RxJava IO scheduler, and markRecommended updates a row on the caller's thread.
 * getRecommended defers its read into a Single that runs on whatever thread subscribes.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RecommendedVideoRepository {
    private val dao = AppDatabase.getInstance(App.context).recommendDao()
    fun insertAll(videos: MutableList<RecommendEntity>) {
        Schedulers.io().scheduleDirect {
            dao.insertAll(videos)
        }
    }

    fun markRecommended(detailUrl: String) {
        // Passes the fixed state 1 along with detailUrl.
        dao.updateState(detailUrl, 1)
    }

    fun getRecommended(): Single<RecommendEntity> {
        return Single.create {
            it.onSuccess(dao.getRecommend())
        }
    }

    companion object {
        @Volatile
        private var instance: RecommendedVideoRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: RecommendedVideoRepository().also { instance = it }
            }
    }
}
