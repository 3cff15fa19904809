package com.eldavik.free.videodownloader.pro.data

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2

/**
 * The download records (VideoInfo2) that VideoInfoRepository serves.
 */
interface RecommendVideoDaoContract {
    fun insertAll(videoInfos: MutableList<VideoInfo2>)
    fun getSavedVideos(): MutableList<VideoInfo2>
    fun observeCount(): LiveData<Int>
    fun observeIds(): LiveData<MutableList<Long>>
    fun clear()
    fun getAll(): MutableList<VideoInfo2>
    fun getVideoList(): MutableList<VideoInfo2>
    fun getByUrl(url: String): VideoInfo2?
    fun getByIdAndType(videoId: Int, videoType: String): VideoInfo2?
    fun updateStatus(duration: Long, videoId: Int)
    fun updateFlag(flag: Byte, videoId: Int)
    fun updateTimestamp(videoId: Int, fileName: Long)
    fun countByFlag(videoId: Int, flag: Byte): Int
    fun insert(videoInfo: VideoInfo2)
    fun update(videoInfo: VideoInfo2)
    fun deleteById(videoId: Int): Int
    fun deleteAll(videoInfoList: MutableList<VideoInfo2>)
}
