/*
 * Declares the drawer's display calls: most-visited items, recommendations, and an empty state.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface DrawerView : BaseView {

    fun showItems(items: List<MostVisitedAdapter.MostVisited>)

    fun showRecommends(recommends: List<RecommendAdapter.Recommend>)

    fun showEmptyState()
}
