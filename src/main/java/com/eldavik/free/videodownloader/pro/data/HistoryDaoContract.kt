package com.eldavik.free.videodownloader.pro.data

import androidx.lifecycle.LiveData
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean

/**
 * The browsing history (HistoryBean) that ItemRepository serves.
 */
interface HistoryDaoContract {
    fun getAll(): LiveData<MutableList<HistoryBean>>?
    fun clear()
    fun insertAsync(bean: HistoryBean)
    fun insertAll(list: MutableList<HistoryBean>)
    fun getAllSnapshot(): MutableList<HistoryBean>?
    fun delete(bean: HistoryBean)
}
