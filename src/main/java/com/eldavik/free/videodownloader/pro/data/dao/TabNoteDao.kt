package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity

@Dao
interface TabNoteDao {
    @Query("Select * from tab_note")
    fun getAllTabNotes(): MutableList<TabNoteEntity>


    /**
     * Ids left at 0 are generated; a tab whose tab_id is already stored replaces that row. clear
     * removes every row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(tabNotes: List<TabNoteEntity>)


    @Query("DELETE FROM  tab_note")
    fun clear()

}
