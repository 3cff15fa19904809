/*
 * Declares what a DrawerView presenter must offer: clearing the cache, and loading recommendations
 * and most-visited items against a lifecycle owner.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import androidx.lifecycle.LifecycleOwner
import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * Presenter bound to DrawerView.
 */
interface DrawerPresenter : Presenter<DrawerView> {
    fun clearCache()

    fun loadRecommends(owner: LifecycleOwner)

    fun observeMostVisited(owner: LifecycleOwner)
}
