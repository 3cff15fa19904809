package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo

@Dao
interface VideoDetailDao {
    /**
     * Lookups here select by video_task_id, while download_id is only written by updateStatus.
     */
    @Query(
        "SELECT * FROM download_video_detail  WHERE video_task_id =:taskId "
    )
    fun getDetails(taskId: Int): List<VideoDetailInfo>

    @Query(
        "SELECT status FROM download_video_detail  WHERE video_task_id =:taskId "
    )
    /**
     * One status per detail row, and with no ORDER BY the order is not guaranteed.
     */
    fun getStatuses(taskId: Int): List<Byte>

    @Query(
        "SELECT file_path FROM download_video_detail  WHERE video_task_id =:taskId "
    )
    fun getFilePaths(taskId: Int): List<String>

    @Query("DELETE  FROM download_video_detail WHERE video_task_id = :taskId")
    fun deleteByTaskId(taskId: Int)

    /**
     * The taskId argument is stored in download_id and video_task_id is left unchanged; the row is
     * matched by its primary key id.
     */
    @Query("UPDATE download_video_detail SET download_id = :taskId, status = :status WHERE id = :id")
    fun updateStatus(id: Int, taskId: Int, status: Byte)

    @Query("DELETE  FROM download_video_detail where id = :id")
    fun deleteById(id: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(details: List<VideoDetailInfo>)
}
