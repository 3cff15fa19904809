package com.eldavik.free.videodownloader.pro.data

import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo

/**
 * The segments (VideoDetailInfo) of each video that SegmentRepository serves.
 */
interface VideoDetailDaoContract {
    fun getNamesByVideoId(videoId: Int): MutableList<String>
    fun getSegmentsByVideoId(videoId: Int): MutableList<VideoDetailInfo>
    fun clearByVideoId(videoId: Int)
    fun removeByVideoId(videoId: Int)
    fun insertAll(list: MutableList<VideoDetailInfo>)
    fun getBytes(videoId: Int): MutableList<Byte>
    fun updateSegment(concurrentState: Int, videoId: Int, videoDetailInfo: Byte)
}
