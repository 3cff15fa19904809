/*
 * Event object pairing a list of VideoInfo with a list of VideoDetailInfo for one progress update.
 */
package com.eldavik.free.videodownloader.pro.data.download

import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

data class ProgressEvent(
        val videoInfoList: List<VideoInfo>,
        val videoDetailInfoList: List<VideoDetailInfo>
)
