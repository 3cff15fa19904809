/*
 * Implements VideoDetailDaoContract over the video-detail DAO of the shared AppDatabase. Each call
 * is passed straight through on the caller's thread, with no scheduling of its own. Methods taking
 * a videoId forward it unchanged, including to the DAO methods named by task id. The private
 * constructor leaves getInstance as the only way to build one.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.VideoDetailDaoContract
import com.eldavik.free.videodownloader.pro.data.dao.VideoDetailDao
import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo

/**
 * Repository module for handling data operations.
 */
class SegmentRepository private constructor():
    VideoDetailDaoContract {
    private val dao: VideoDetailDao = AppDatabase.getInstance(App.context).videoDetailDao()
    override fun getUrlsByVideoId(videoId: Int): MutableList<String> {
        return dao.getVideoUrls(videoId)
    }

    override fun getSegmentsByVideoId(videoId: Int): MutableList<VideoDetailInfo> {
        return dao.getDetails(videoId)
    }

    /**
     * Calls dao.resetFailedByTaskId, while resetByVideoId below calls dao.resetByTaskId with the
     * same argument.
     */
    override fun resetFailedByVideoId(videoId: Int) {
        dao.resetFailedByTaskId(videoId)
    }
    
    override fun resetByVideoId(videoId: Int) {
        dao.resetByTaskId(videoId)
    }

    override fun insertAll(list: MutableList<VideoDetailInfo>) {
        dao.insertAll(list)
    }

    override fun getStatusesByVideoId(videoId: Int): MutableList<Byte> {
        return dao.getStatuses(videoId)
    }

    /**
     * taskId, downloadId and status reach the DAO in the order they arrive.
     */
    override fun updateSegment(taskId: Int, downloadId: Int, status: Byte) {
        dao.updateStatus(taskId, downloadId, status)
    }

    companion object {
        @Volatile
        private var instance: SegmentRepository? = null

        /**
         * The volatile read skips the lock once the field is set. The second check inside the lock
         * stops two racing first calls from each building an instance.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: SegmentRepository().also { instance = it }
            }
    }
}
