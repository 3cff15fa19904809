/*
 * A stored browser tab: its title, icon, URL, screen_encode string, tab type, tab id and
 * foreground type, with one row per unique tab_id.
 */
package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "tab_note", indices = [Index(value = ["tab_id"], name = "tab_id", unique = true)])
data class TabNoteEntity(
    val title: String,
    val icon: String,
    val url: String,
    @ColumnInfo(name = "screen_encode") val screenEncode: String,
    @ColumnInfo(name = "tab_type") val type: Int,
    @ColumnInfo(name = "tab_id") val tabId: String,
    @ColumnInfo(name = "tab_foreground") val foregroundType: Int
) {
    /**
     * Generated when left at 0; uniqueness across tabs comes from the tab_id index instead.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "uid")
    var id: Int = 0

    companion object
}
