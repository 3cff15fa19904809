package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity

@Dao
interface TabNoteDao {
    @Query("Select * from tabNotes")
    fun getAllTabNotes(): List<TabNoteEntity>


    /**
     * Ids left at 0 are generated, so repeated calls add rows rather than overwrite them; clear
     * removes every row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(tabNotes: List<TabNoteEntity>)


    @Query("DELETE FROM  tabNotes")
    fun clear()

}
