/*
 * Declares reads, writes and LiveData observers over VideoInfo rows, leaving the queries to
 * implementations. Callers can replace whole records or update single fields by video id, and can
 * watch the record count and finished sizes as LiveData. Single-record lookups have nullable
 * results for when nothing matches.
 */
package com.eldavik.free.videodownloader.pro.data

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

/**
 * The download records (VideoInfo) that VideoInfoRepository serves.
 */
interface VideoInfoDaoContract {
    fun insertAll(videoInfos: MutableList<VideoInfo>)
    fun getSavedVideos(): MutableList<VideoInfo>
    fun observeCount(): LiveData<Int>
    fun observeFinishedSize(): LiveData<MutableList<Long>>
    fun clear()
    fun getAll(): MutableList<VideoInfo>
    fun getVideoList(): MutableList<VideoInfo>
    fun getByUrl(url: String): VideoInfo?
    fun getByIdAndType(videoId: Int, videoType: String): VideoInfo?
    fun updateFileSize(fileSize: Long, videoId: Int)
    fun updateFlag(flag: Byte, videoId: Int)
    fun updateDuration(videoId: Int, duration: Long)
    fun countByFlag(videoId: Int, flag: Byte): Int
    fun insert(videoInfo: VideoInfo)
    fun update(videoInfo: VideoInfo)
    fun deleteById(videoId: Int): Int
    fun deleteAll(videoInfoList: MutableList<VideoInfo>)
}
