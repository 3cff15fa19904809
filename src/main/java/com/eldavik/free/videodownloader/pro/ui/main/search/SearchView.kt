/*
 * Callbacks the search presenter uses to show or hide the clipboard row and history list.
 */
package com.eldavik.free.videodownloader.pro.ui.main.search

import com.eldavik.free.videodownloader.pro.core.base.BaseView

interface SearchView : BaseView {
    fun showClipContent(clipContent: String)
    fun hideClipGroup()
    fun showRecords(list: MutableList<String>)
    fun hideRecords()
}
