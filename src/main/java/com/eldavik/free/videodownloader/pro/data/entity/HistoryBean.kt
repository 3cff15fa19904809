/*
 * One visited page in history, ordered by time; type is not stored, so rows read back keep the
 * default type 1.
 */
package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "HistoryBean")
data class HistoryBean(
    var url: String = "",
    var title: String = "",
    @ColumnInfo(name = "icon_url") var iconUrl: String = "",
    var time: Long = 0,
    var count: Int = 0,
    @Ignore var type: Int = 1

) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
