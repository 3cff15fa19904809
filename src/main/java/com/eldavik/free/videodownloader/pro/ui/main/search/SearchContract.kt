package com.eldavik.free.videodownloader.pro.ui.main.search

import com.eldavik.free.videodownloader.pro.core.base.Presenter

/**
 * Adds nothing beyond Presenter typed to SearchView.
 */
interface SearchContract : Presenter<SearchView> {
}
