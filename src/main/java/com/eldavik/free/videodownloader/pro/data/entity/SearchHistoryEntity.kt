package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "searchHistory")
data class SearchHistoryEntity(
    val searchContent: String, val searchTime: Long
) {
    /**
     * Generated on insert, so repeated searches for the same text each add a new row.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
