/*
 * Room access to recommended videos, where only the row with the highest uid counts as current for
 * reads and updates.
 */
package com.eldavik.free.videodownloader.pro.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity

@Dao
interface RecommendDao {
    @Query("SELECT * FROM recommend_video order by uid desc limit 1")
    fun getRecommend(): RecommendEntity

    /**
     * Sets state and stores the title argument in cover_img_url on the row with the highest uid.
     */
    @Query(" UPDATE  recommend_video  SET state = :state,cover_img_url = :title WHERE  uid in(select uid from recommend_video  order by uid desc limit 1)")
    fun updateState(title: String, state: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(recommends: List<RecommendEntity>)
}
