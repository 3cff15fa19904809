/*
 * Room access to browsing history, read newest first by time, either once or as LiveData, with
 * replacing inserts and single-row or full deletion.
 */
package com.eldavik.free.videodownloader.pro.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean

@Dao
interface HistoryDao {

    @Query("SELECT * FROM HistoryBean order by time desc")
    fun getHistory(): MutableList<HistoryBean>

    @Query("SELECT * FROM HistoryBean order by time desc")
    fun getHistoryLive(): LiveData<MutableList<HistoryBean>>

    /**
     * Since id is the only key, REPLACE overwrites a row only when the bean carries an existing
     * id; an id of 0 gets a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: HistoryBean):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(histories: List<HistoryBean>)

    @Delete
    fun delete(history: HistoryBean)

    @Query("delete from HistoryBean")
    fun clearAll()
}
