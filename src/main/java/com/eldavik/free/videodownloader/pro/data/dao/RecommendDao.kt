package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity

@Dao
interface RecommendDao {
    @Query("SELECT * FROM recommend order by id desc limit 1")
    fun getRecommend(): RecommendEntity

    /**
     * Changes only the row with the highest id, which is the same row getRecommend returns.
     */
    @Query(" UPDATE  recommend  SET state = :state,coverImgUrl = :title WHERE  id in(select id from recommend  order by id desc limit 1)")
    fun updateState(title: String, state: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(recommends: List<RecommendEntity>)
}
