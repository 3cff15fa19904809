package com.eldavik.free.videodownloader.pro.data.repository

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.data.AppDatabase
import com.eldavik.free.videodownloader.pro.data.RecommendVideoDaoContract
import com.eldavik.free.videodownloader.pro.data.dao.VideoInfoDao
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2

/**
 * Repository module for handling data operations.
 */
class VideoInfoRepository private constructor() : RecommendVideoDaoContract {
    /**
     * Only observeCount and observeIds return LiveData. Every other method runs on the calling
     * thread.
     */
    private val dao: VideoInfoDao = AppDatabase.getInstance(App.application).videoInfoDao()
    override fun insertAll(videoInfos: MutableList<VideoInfo2>) {
        dao.insertAll(videoInfos)
    }

    override fun getSavedVideos(): MutableList<VideoInfo2> {
        return dao.getUnfinished()
    }

    override fun observeCount(): LiveData<Int> {
        return dao.getTaskCountLive()
    }

    override fun observeIds(): LiveData<MutableList<Long>> {
        return dao.getFileSizesLive()
    }

    override fun clear() {
        dao.clear()
    }

    override fun getAll(): MutableList<VideoInfo2> {
        return dao.getFinished()
    }

    /**
     * Reads dao.getPending. getSavedVideos reads dao.getUnfinished, and getAll reads
     * dao.getFinished.
     */
    override fun getVideoList(): MutableList<VideoInfo2> {
        return dao.getPending()
    }

    /**
     * Nullable, so callers must handle a missing row.
     */
    override fun getByUrl(url: String): VideoInfo2? {
        return dao.findByUrl(url)
    }

    override fun getByIdAndType(videoId: Int, videoType: String): VideoInfo2? {
        return dao.findByTaskAndType(videoId, videoType)
    }

    /**
     * Forwards to dao.updateFileSize with videoId first, the reverse of its own order.
     */
    override fun updateStatus(duration: Long, videoId: Int) {
        dao.updateFileSize(videoId, duration)
    }

    /**
     * Forwards to dao.updateStatusById with the flag first.
     */
    override fun updateFlag(flag: Byte, videoId: Int) {
        dao.updateStatusById(flag, videoId)
    }

    /**
     * Forwards to dao.updateDuration with the duration first, the reverse of its own order.
     */
    override fun updateTimestamp(videoId: Int, fileName: Long) {
        dao.updateDuration(fileName, videoId)
    }

    override fun countByFlag(videoId: Int, flag: Byte): Int {
        return dao.countStatus(videoId, flag)
    }

    override fun insert(videoInfo: VideoInfo2) {
        dao.insert(videoInfo)
    }

    override fun update(videoInfo: VideoInfo2) {
        dao.insert(videoInfo)
    }

    override fun deleteById(videoId: Int): Int {
        return dao.deleteById(videoId)
    }

    override fun deleteAll(videoInfoList: MutableList<VideoInfo2>) {
        dao.deleteAll(videoInfoList)
    }

    companion object {
        @Volatile
        private var instance: VideoInfoRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: VideoInfoRepository().also { instance = it }
            }
    }
}
