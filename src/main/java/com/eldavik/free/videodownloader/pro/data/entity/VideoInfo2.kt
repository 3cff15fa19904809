package com.eldavik.free.videodownloader.pro.data.entity

import android.graphics.Bitmap
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/**
 * taskId is the primary key and is never generated, so callers must give each video a distinct
 * value.
 */
@Entity(tableName = "video_info")
data class VideoInfo2(
    /**
     * 用于 Room 持久化
     */
    @PrimaryKey @ColumnInfo(name = "taskId") val taskId: Int = 0,

    val pageUrl: String = "", // 视频所在的页面 Url
    val videoUrl: String = "", // 视频 Url
    var name: String = "", // 视频的名称
    var filePath: String = "", // 下载后的文件路径
    var fileSize: Long = 0, // 视频的文件大小
    var status: Byte = 1, // 视频下载状态
    val videoType: String = "ordinary", // 视频类型

    var duration: Long = 0, // 播放时长
    var priority: Int = 0  ///优先级
) {
    /**
     * Properties in this body are stored but left out of equals, hashCode and copy, which cover
     * only constructor properties.
     */
    var stopByNetwork: Byte = 0  // 断网标识
    /**
     * Ignored fields are not stored, so rows read back have progress 0, selected false and
     * thumbnail null.
     */
    @Ignore
    var progress: Long = 0 // 下载进度，不持久化
    /**
     * Defaults to construction time, and Room sets the stored value when reading a row.
     */
    var createTime: Date = Date(System.currentTimeMillis())
    var retries: Int = 0
    var speed: Int = 0 // 下载速度
    @Ignore
    var selected: Boolean = false // 视频是否被选中，不持久化
    @Ignore
    var thumbnail: Bitmap? = null // 视频的缩略图
    /**
     * The total size, count and finished list queries only see rows where this is true.
     */
    var finished: Boolean = false


    companion object {
        const val VIDEO_TYPE_ORDINARY = "ordinary"
    }


    override fun toString(): String {
        return "VideoInfo(taskId=$taskId, pageUrl='$pageUrl', videoUrl='$videoUrl', name='$name', filePath='$filePath', fileSize=$fileSize, status=$status, videoType='$videoType', stopByNetwork=$stopByNetwork, progress=$progress, duration=$duration, speed=$speed, selected=$selected, thumbnail=$thumbnail)"
    }

}
