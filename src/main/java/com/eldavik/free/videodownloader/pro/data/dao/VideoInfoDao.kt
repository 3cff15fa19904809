package com.eldavik.free.videodownloader.pro.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo2

@Dao
interface VideoInfoDao {

    @Query("SELECT * FROM video_info")
    fun getAll(): List<VideoInfo2>

    /**
     * Sums the sizes of finished rows, or gives 0 when none match, as a single value in the list.
     * Zero, negative and Long.MAX_VALUE sizes are left out.
     */
    @Query("SELECT IFNULL(SUM(fileSize), 0) FROM video_info " +
            "WHERE finished = 1 AND fileSize > 0 AND fileSize != 9223372036854775807")
    fun getFileSizesLive(): LiveData<List<Long>>

    @Query("select status from video_info where taskId = :id")
    fun getStatus(id: Int): Int

    @Query("UPDATE video_info SET duration =:duration WHERE taskId = :id")
    fun updateDuration(duration: Long, id: Int)

    @Query("UPDATE video_info SET fileSize =:fileSize WHERE taskId = :id")
    fun updateFileSize(id: Int, fileSize: Long)

    @Query("DELETE FROM video_info")
    fun clear()

    @Query("UPDATE video_info SET status  = :status where taskId = :id")
    fun updateStatusById(status: Byte, id: Int)

    @Query("select * from video_info where taskId = :taskId and videoUrl = :url")
    fun findByTaskAndUrl(taskId: Int, url: String): VideoInfo2

    @Query("SELECT COUNT(*) FROM video_info WHERE taskId = :taskId AND status = :status")
    fun countStatus(taskId: Int, status: Byte): Int

    @Query("SELECT * FROM video_info WHERE status = 8 AND fileSize == 0 ORDER BY taskId DESC")
    fun getPending(): List<VideoInfo2>

    @Query("SELECT * FROM video_info WHERE finished = 1 ORDER BY taskId DESC")
    fun getFinished(): List<VideoInfo2>

    /**
     * taskId is not generated, so infos left at the default 0 overwrite each other. A clash
     * replaces the whole row, including createTime, retries and finished.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: VideoInfo2)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(infos: List<VideoInfo2>)

    /**
     * Rows are matched by the primary key taskId only.
     */
    @Delete
    fun deleteAll(infos: List<VideoInfo2>)

    /**
     * url is used as a LIKE pattern, so % and _ act as wildcards and ASCII letters match
     * regardless of case. Returns null when nothing matches.
     */
    @Query("SELECT * FROM video_info WHERE videoUrl LIKE :url LIMIT 1")
    fun findByUrl(url: String): VideoInfo2?

    @Query("SELECT COUNT(*) FROM video_info WHERE finished = 1 AND fileSize > 0 AND fileSize != 9223372036854775807")
    fun getTaskCountLive(): LiveData<Int>

}
