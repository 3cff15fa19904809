/*
 * Room queries for the book_mark table: all bookmarks as LiveData, deletion by URL, and insertion.
 */
package com.eldavik.free.videodownloader.pro.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity

@Dao
interface BookMarkDao {

    @Query("SELECT * FROM book_mark")
    fun getAllBookMarks(): LiveData<MutableList<BookMarkEntity>>

    @Query("DELETE FROM book_mark WHERE book_url = :url")
    fun deleteByUrl(url:String)

    /**
     * Returns the new row id, or -1 when the book_title already exists and nothing is inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(searchHistory: BookMarkEntity):Long


}
