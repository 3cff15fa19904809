/*
 * Describes one detected video and its download state. The fields select, downloaded,
 * downloadedFilePath and manualSelect are mutable, and as data-class fields they change equals and
 * hashCode when updated.
 */
package com.eldavik.free.videodownloader.pro.data.download

data class DownloadInfo(
        val pageUrl: String,  //视频播放页面的URL
        val url: String, //视频实际的URL
        val fileName: String,
        val totalSize: Long,
        val sliceList: MutableList<String>,
        val duration: Long,
        val videoType: String,
        val mediaType: String = "",
        var select: Boolean = false,
        var downloaded: Boolean = false,
        var downloadedFilePath: String = "",
        var manualSelect: Byte = 0
) {
    val isDownloaded get() = downloaded

    companion object {}
}
