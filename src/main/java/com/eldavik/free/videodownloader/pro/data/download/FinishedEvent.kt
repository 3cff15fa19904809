package com.eldavik.free.videodownloader.pro.data.download

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2

/**
 * Carries one VideoInfo2; equality and hashCode follow that VideoInfo2's.
 */
data class FinishedEvent(
        val videoInfo: VideoInfo2
)
