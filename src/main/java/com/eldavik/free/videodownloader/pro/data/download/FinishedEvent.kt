/*
 * Event object carrying the VideoInfo of a single finished item.
 */
package com.eldavik.free.videodownloader.pro.data.download

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

data class FinishedEvent(
        val videoInfo: VideoInfo
)
