/*
 * Implements VideoInfoDaoContract over the video-info DAO of the shared AppDatabase, forwarding
 * each call with no scheduling of its own. Reads come as three lists from different DAO queries,
 * plus lookups by url or by id and type. Writes cover inserts, per-field updates keyed by videoId,
 * and deletes. Two of the updates reorder their arguments on the way to the DAO, so changing
 * either signature means keeping that mapping.
 */
package com.eldavik.free.videodownloader.pro.data.repository

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.VideoInfoDaoContract
import com.eldavik.free.videodownloader.pro.data.dao.VideoInfoDao
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

/**
 * Repository module for handling data operations.
 */
class VideoInfoRepository private constructor() : VideoInfoDaoContract {
    /**
     * Only observeCount and observeFinishedSize return LiveData. Every other method runs on the calling
     * thread.
     */
    private val dao: VideoInfoDao = AppDatabase.getInstance(App.context).videoInfoDao()
    override fun insertAll(videoInfos: MutableList<VideoInfo>) {
        dao.insertAll(videoInfos)
    }

    override fun getSavedVideos(): MutableList<VideoInfo> {
        return dao.getUnfinished()
    }

    override fun observeCount(): LiveData<Int> {
        return dao.getTaskCountLive()
    }

    override fun observeFinishedSize(): LiveData<MutableList<Long>> {
        return dao.getFileSizesLive()
    }

    override fun clear() {
        dao.clear()
    }

    override fun getAll(): MutableList<VideoInfo> {
        return dao.getFinished()
    }

    /**
     * Reads dao.getPending. getSavedVideos reads dao.getUnfinished, and getAll reads
     * dao.getFinished.
     */
    override fun getVideoList(): MutableList<VideoInfo> {
        return dao.getPending()
    }

    override fun getByUrl(url: String): VideoInfo? {
        return dao.findByUrl(url)
    }

    override fun getByIdAndType(videoId: Int, videoType: String): VideoInfo? {
        return dao.findByTaskAndType(videoId, videoType)
    }

    /**
     * Forwards to dao.updateFileSize with videoId first, the reverse of its own order.
     */
    override fun updateFileSize(fileSize: Long, videoId: Int) {
        dao.updateFileSize(videoId, fileSize)
    }

    /**
     * Passes flag and videoId in the order received, unlike updateFileSize and updateDuration.
     */
    override fun updateFlag(flag: Byte, videoId: Int) {
        dao.updateStatusById(flag, videoId)
    }

    /**
     * Forwards to dao.updateDuration with the duration first, the reverse of its own order.
     */
    override fun updateDuration(videoId: Int, duration: Long) {
        dao.updateDuration(duration, videoId)
    }

    override fun countByFlag(videoId: Int, flag: Byte): Int {
        // Returns the DAO's Int count unchanged.
        return dao.countStatus(videoId, flag)
    }

    override fun insert(videoInfo: VideoInfo) {
        dao.insert(videoInfo)
    }

    override fun update(videoInfo: VideoInfo) {
        // Forwards to dao.insert, the same call insert makes, so update and insert reach the DAO
        // identically.
        dao.insert(videoInfo)
    }

    override fun deleteById(videoId: Int): Int {
        // Returns the DAO's Int result as is.
        return dao.deleteById(videoId)
    }

    override fun deleteAll(videoInfoList: MutableList<VideoInfo>) {
        dao.deleteAll(videoInfoList)
    }

    companion object {
        @Volatile
        private var instance: VideoInfoRepository? = null

        /**
         * The volatile field plus a second check under the lock builds at most one instance, even
         * when the first calls race.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: VideoInfoRepository().also { instance = it }
            }
    }
}
