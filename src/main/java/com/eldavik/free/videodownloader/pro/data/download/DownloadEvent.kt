/*
 * Event object carrying a single DownloadInfo as its only payload.
 */
package com.eldavik.free.videodownloader.pro.data.download

data class DownloadEvent(
        val downloadInfo: DownloadInfo
)
