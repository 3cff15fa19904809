/*
 * A recommended video with title, cover image URL, detail URL and state; detail_url is unique, so
 * inserting a known URL replaces its row.
 */
package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 猜你喜欢
 */
@Entity(tableName = "recommend_video", indices = [Index(value = ["detail_url"], name = "detail_url", unique = true)])
data class RecommendEntity(
    val title: String,
    @ColumnInfo(name = "cover_img_url") val coverImgUrl: String,
    @ColumnInfo(name = "detail_url") val detailUrl: String,
    val state: Int
) {
    /**
     * Generated on insert; the DAO treats the highest uid as current.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "uid")
    var id: Int = 0

    companion object
}
