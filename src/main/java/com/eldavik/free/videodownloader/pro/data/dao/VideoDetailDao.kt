package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo

@Dao
interface VideoDetailDao {
    /**
     * Lookups here select by video_task_id, while download_id picks one slice in updateStatus.
     */
    @Query(
        "select * from videodetailinfo where video_task_id = :id"
    )
    fun getDetails(id: Int): MutableList<VideoDetailInfo>

    @Query(
        "select status from videodetailinfo where video_task_id =:id and video_type = 'slice'"
    )
    /**
     * One status per slice row, and with no ORDER BY the order is not guaranteed.
     */
    fun getStatuses(id: Int): MutableList<Byte>

    @Query(
        "select video_url from videodetailinfo where video_task_id = :taskId"
    )
    fun getVideoUrls(taskId: Int): MutableList<String>

    /**
     * Resets the status of every slice of the task; no row is deleted.
     */
    @Query("update videodetailinfo set status = 0 where video_task_id =:id and video_type = 'slice'")
    fun resetByTaskId(id: Int)

    @Query("update videodetailinfo set status = :status where video_task_id =:taskId and download_id =:downloadId and video_type = 'slice'")
    fun updateStatus(taskId: Int, downloadId: Int, status: Byte)

    /**
     * Resets only the slices of the task whose status is -1; no row is deleted.
     */
    @Query("update videodetailinfo set status = 0 where video_task_id =:id and video_type = 'slice' and status = -1")
    fun resetFailedByTaskId(id: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(details: List<VideoDetailInfo>)
}
