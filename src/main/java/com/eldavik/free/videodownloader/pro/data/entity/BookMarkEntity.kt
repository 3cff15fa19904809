/*
 * A saved bookmark row with title, URL, icon and host; the unique book_title index means two
 * bookmarks cannot share a title.
 */
package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "book_mark", indices = [Index(value = ["book_title"], name = "book_title", unique = true)])
data class BookMarkEntity(
    @ColumnInfo(name = "book_title") var title: String,
    @ColumnInfo(name = "book_url") var url: String,
    @ColumnInfo(name = "book_icon") var icon: String,
    @ColumnInfo(name = "book_host") var host: String
) {
    /**
     * When left at 0, Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int = 0
}
