package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookMark")
data class BookMarkEntity(
    var title: String,
    var url: String,
    var icon: String,
    var host: String
) {
    /**
     * Generated when left at 0; url is not unique, so deleteByUrl removes every matching bookmark.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
