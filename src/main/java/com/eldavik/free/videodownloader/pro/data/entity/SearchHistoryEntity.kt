package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "search_history", indices = [Index(value = ["search_content"], name = "search_content", unique = true)])
data class SearchHistoryEntity(
    @ColumnInfo(name = "search_content") val searchContent: String, @ColumnInfo(name = "search_time") val searchTime: Long
) {
    /**
     * Generated on insert; search_content is unique, so searching the same text again replaces
     * its row with a new one.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int = 0
}
