/*
 * Room access to VideoInfo download tasks, several of them addressed by task_id. Status -3 marks a
 * finished task: getFinished, the size sum and the task count read those rows, and getUnfinished
 * reads the rest. Both aggregates skip sizes of 0 or less and Long.MAX_VALUE. Inserts replace a
 * row on a task_id clash.
 */
package com.eldavik.free.videodownloader.pro.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo

@Dao
interface VideoInfoDao {

    @Query("SELECT * FROM VideoInfo WHERE status != -3")
    fun getUnfinished(): MutableList<VideoInfo>

    /**
     * IFNULL turns an empty set into 0, so the list holds one value; for example, finished sizes
     * 100 and 200 give [300].
     */
    @Query("SELECT IFNULL(SUM(file_size), 0) FROM VideoInfo " +
            "WHERE status = -3 AND file_size > 0 AND file_size != 9223372036854775807")
    fun getFileSizesLive(): LiveData<MutableList<Long>>

    /**
     * Returns the count of deleted rows, which is 0 when no row has that task_id.
     */
    @Query("DELETE FROM VideoInfo WHERE task_id = :id")
    fun deleteById(id: Int): Int

    @Query("UPDATE VideoInfo SET duration =:duration WHERE task_id = :id")
    fun updateDuration(duration: Long, id: Int)

    @Query("UPDATE VideoInfo SET file_size =:fileSize WHERE task_id = :id")
    fun updateFileSize(id: Int, fileSize: Long)

    @Query("DELETE FROM VideoInfo")
    fun clear()

    @Query("UPDATE VideoInfo SET status  = :status where task_id = :id")
    fun updateStatusById(status: Byte, id: Int)

    @Query("select * from VideoInfo where task_id = :taskId and videoType = :videoType")
    fun findByTaskAndType(taskId: Int, videoType: String): VideoInfo?

    @Query("SELECT COUNT(*) FROM VideoInfo WHERE task_id = :taskId AND status = :status")
    fun countStatus(taskId: Int, status: Byte): Int

    /**
     * Pending means status 8 with no size recorded yet, newest task_id first.
     */
    @Query("SELECT * FROM VideoInfo WHERE status = 8 AND file_size == 0 ORDER BY task_id DESC")
    fun getPending(): MutableList<VideoInfo>

    @Query("SELECT * FROM VideoInfo WHERE status = -3 ORDER BY task_id DESC")
    fun getFinished(): MutableList<VideoInfo>

    /**
     * task_id is unique and not generated, so infos left at the default 0 overwrite each other.
     * A clash replaces the whole row (and, through ON DELETE CASCADE, drops its VideoDetailInfo
     * rows).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: VideoInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(infos: List<VideoInfo>)

    /**
     * Rows are matched by the primary key id only.
     */
    @Delete
    fun deleteAll(infos: List<VideoInfo>)

    /**
     * The url is used as a LIKE pattern, so a caller may pass % wildcards; only the first match is
     * returned.
     */
    @Query("SELECT * FROM VideoInfo WHERE video_url LIKE :url LIMIT 1")
    fun findByUrl(url: String): VideoInfo?

    @Query("SELECT COUNT(*) FROM VideoInfo WHERE status = -3 AND file_size > 0 AND file_size != 9223372036854775807")
    fun getTaskCountLive(): LiveData<Int>

}
