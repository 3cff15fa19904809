package com.eldavik.free.videodownloader.pro.data.entity

import android.graphics.Bitmap
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * taskId is never generated and is unique, so callers must give each video a distinct value; the
 * primary key is the generated id.
 */
@Entity(tableName = "VideoInfo", indices = [Index(value = ["task_id"], name = "task_id", unique = true)])
data class VideoInfo(
    /**
     * 用于 Room 持久化
     */
    @ColumnInfo(name = "task_id") val taskId: Int = 0,

    @ColumnInfo(name = "page_url") val pageUrl: String = "", // 视频所在的页面 Url
    @ColumnInfo(name = "video_url") val videoUrl: String = "", // 视频 Url
    var name: String = "", // 视频的名称
    @ColumnInfo(name = "file_path") var filePath: String = "", // 下载后的文件路径
    @ColumnInfo(name = "file_size") var fileSize: Long = 0, // 视频的文件大小
    var status: Byte = 1, // 视频下载状态
    val videoType: String = "ordinary", // 视频类型

    var duration: Long = 0, // 播放时长
    @ColumnInfo(name = "slice_count") var priority: Int = 0  ///优先级
) {
    /**
     * Properties in this body are left out of equals, hashCode and copy, which cover
     * only constructor properties.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    @ColumnInfo(name = "stop_by_network") var stopByNetwork: Byte = 0  // 断网标识
    /**
     * Ignored fields are not stored, so rows read back have retries 0, speed 0, isSelected false,
     * thumbnail null and finished false.
     */
    var progress: Long = 0 // 下载进度
    /**
     * Defaults to construction time, and Room sets the stored value when reading a row.
     */
    @ColumnInfo(name = "finished_timestamp") var createTime: Date = Date(System.currentTimeMillis())
    @Ignore
    var retries: Int = 0
    @Ignore
    var speed: Int = 0 // 下载速度
    @Ignore
    var isSelected: Boolean = false // 视频是否被选中，不持久化
    @Ignore
    var thumbnail: Bitmap? = null // 视频的缩略图
    /**
     * Set while the user has paused the task; the finished queries go by status -3 instead.
     */
    @Ignore
    var finished: Boolean = false


    companion object {
        const val VIDEO_TYPE_ORDINARY = "ordinary"
    }


    override fun toString(): String {
        return "VideoInfo(taskId=$taskId, pageUrl='$pageUrl', videoUrl='$videoUrl', name='$name', filePath='$filePath', fileSize=$fileSize, status=$status, videoType='$videoType', stopByNetwork=$stopByNetwork, progress=$progress, duration=$duration, speed=$speed, isSelected=$isSelected, thumbnail=$thumbnail)"
    }

}
