/*
 * Room access to past searches: all stored texts, texts containing a keyword, replacing inserts
 * and a full clear.
 */
package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.SearchHistoryEntity

@Dao
interface SearchHistoryDao {

    @Query("SELECT search_content FROM search_history")
    fun getAllSearchHistory(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(searchHistory: SearchHistoryEntity)

    /**
     * Wrapping the keyword in % matches it anywhere in the text, and a % or _ inside the keyword
     * acts as a wildcard.
     */
    @Query("SELECT search_content FROM search_history WHERE search_content LIKE '%' || :keyword || '%'")
    fun searchSuggestions(keyword: String): List<String>

    @Query("DELETE FROM search_history")
    fun clear()
}
