package com.eldavik.free.videodownloader.pro.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 猜你喜欢
 */
@Entity(tableName = "recommend")
data class RecommendEntity(
    val title: String,
    val coverImgUrl: String,
    val detailUrl: String,
    val state: Int
) {
    /**
     * Generated on insert; the highest id marks the row that getRecommend reads.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * The empty companion lets extension functions be declared on RecommendEntity.Companion.
     */
    companion object
}
