package com.eldavik.free.videodownloader.pro.ui.main.search

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * The search screen's history calls, beyond Presenter typed to SearchView.
 */
interface SearchContract : Presenter<SearchView> {
    fun loadHistory(url: String?)

    fun searchHistory(keyword: String)

    fun saveHistory(content: String)

    fun clearHistory()
}
