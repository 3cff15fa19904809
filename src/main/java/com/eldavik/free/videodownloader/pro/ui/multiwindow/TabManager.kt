/*
 * Holds the process-wide list of browser tabs in a singleton that the tab overview reads and the
 * tab callbacks change. The foreground flag on each tab marks the current one, and the selection
 * and removal methods move it. A tab's screenshot bitmap is recycled when the tab is removed or
 * the list is cleared, so it must not be drawn afterwards.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow

import com.eldavik.free.videodownloader.pro.data.download.TabBean
import io.reactivex.disposables.Disposable

object TabManager {

    private val tabs: MutableList<TabBean> = ArrayList()
    private var disposable: Disposable? = null

    /**
     * Clears the foreground flag on every existing tab, then appends the new one; its own flag
     * stays as passed in.
     */
    fun selectNewTab(tabBean: TabBean) {
        if (tabs.isNotEmpty()) {
            tabs.forEach { it.isForeground = false }
        }
        tabs.add(tabBean)
    }

    fun addTab(tabBean: TabBean) {
        this.tabs.add(tabBean)
    }

    /**
     * Returns the live backing list, not a copy, so later changes show through to anyone holding
     * it.
     */
    fun getTabs(): List<TabBean> {
        return tabs
    }

    /**
     * Copies the given tab's content fields onto the foreground tab, keeping that tab's id and
     * position.
     */
    fun updateCurrentTab(tabBean: TabBean) {
        tabs.forEach {
            if (it.isForeground) {
                it.apply {
                    title = tabBean.title
                    icon = tabBean.icon
                    screenBitmap = tabBean.screenBitmap
                    type = tabBean.type
                    url = tabBean.url
                }
            }
        }
    }

    fun release() {
        clearTabs()
        if (disposable?.isDisposed == true) {
            disposable?.dispose()
            disposable = null
        }
    }

    fun isTabsEmpty(): Boolean {
        return tabs.isEmpty()
    }

    fun getCurrentTab(): TabBean? {
        // With no tabs left, a blank foreground tab is created and registered
        if (tabs.isEmpty()) {
            return TabBean("", "", "", null, true).apply {
                tabs.add(this)
            }
        }
        // Returns null if tabs exist but none is marked foreground.
        return tabs.firstOrNull { it.isForeground }
    }

    fun removeTab(tab: TabBean) {
        val currentIndex = tabs.indexOf(tab)

        tab.screenBitmap?.recycle()
        tabs.remove(tab)

        // With no tabs left, there is no tab to take over the foreground.
        if (tabs.size <= 0) {
            return
        }

        // A removed foreground tab passes the flag to the tab now at its old index, or to the new
        // last tab if it was last. For example, removing foreground C at index 2 from [A, B, C]
        // leaves size 2, so index 1 (B) takes the flag.
        if (tab.isForeground) {
            val i = if (currentIndex >= tabs.size) {
                currentIndex - 1
            } else {
                currentIndex
            }
            tabs[i].isForeground = true
        }
    }

    /**
     * Only the tab with the matching id becomes foreground; an unknown id leaves no tab
     * foreground.
     */
    fun selectTab(tabId: String) {
        for (tab in tabs) {
            tab.isForeground = tab.tabId == tabId
        }
    }

    fun getTabCount(): Int {
        return tabs.size
    }

    fun clearTabs() {
        if (tabs.isEmpty()) {
            return
        }
        tabs.forEach {
            it.screenBitmap?.recycle()
        }
        tabs.clear()
    }

}
