package com.eldavik.free.videodownloader.pro.data

import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo

/**
 * The segments (VideoDetailInfo) of each video that SegmentRepository serves.
 */
interface VideoDetailDaoContract {
    fun getUrlsByVideoId(videoId: Int): MutableList<String>
    fun getSegmentsByVideoId(videoId: Int): MutableList<VideoDetailInfo>
    fun resetFailedByVideoId(videoId: Int)
    fun resetByVideoId(videoId: Int)
    fun insertAll(list: MutableList<VideoDetailInfo>)
    fun getStatusesByVideoId(videoId: Int): MutableList<Byte>
    fun updateSegment(taskId: Int, downloadId: Int, status: Byte)
}
