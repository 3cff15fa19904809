package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tabNotes")
data class TabNoteEntity(
    val title: String,
    val icon: String,
    val url: String,
    val screenEncode: String,
    val type: Int,
    val tabId: String,
    val foregroundType: Int
) {
    /**
     * Generated on insert; tabId is a separate string column and is not the key.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    companion object
}
