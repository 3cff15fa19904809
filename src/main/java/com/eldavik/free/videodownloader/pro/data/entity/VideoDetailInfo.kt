/*
 * One part of a download task, linked to its VideoInfo through video_task_id; deleting the parent
 * task removes its parts by cascade. video_type 'slice' marks the rows whose status the DAO reads,
 * resets and updates, while other rows default to 'ordinary'.
 */
package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Rows are grouped by video_task_id, and updateStatus picks a slice by its download_id.
 */
@Entity(
    tableName = "VideoDetailInfo", indices = [Index(value = ["video_task_id"])],
    foreignKeys = [ForeignKey(entity = VideoInfo::class, parentColumns = ["task_id"], childColumns = ["video_task_id"], onDelete = ForeignKey.CASCADE)]
)
data class VideoDetailInfo(
    @ColumnInfo(name = "download_id") val downloadId: Int = 0,
    @ColumnInfo(name = "video_task_id") val videoTaskId: Int = 0,
    @ColumnInfo(name = "video_url") val videoUrl: String = "",
    @ColumnInfo(name = "file_path") val filePath: String = "",
    @ColumnInfo(name = "video_type") val videoType: String = "ordinary",
    @ColumnInfo(name = "status") var status: Byte = 0
) {
    /**
     * Generated on insert and separate from download_id, so REPLACE inserts clash only on this id.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int = 0

    companion object {}

    /**
     * Leaves out id and lists only the constructor fields.
     */
    override fun toString(): String {
        return "VideoDetailInfo(download_id=$downloadId, videoTaskId=$videoTaskId, videoUrl=$videoUrl, filePath=$filePath, videoType=$videoType, status=$status)"
    }
}
