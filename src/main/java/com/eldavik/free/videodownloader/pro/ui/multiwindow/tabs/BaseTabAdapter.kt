package com.eldavik.free.videodownloader.pro.ui.multiwindow.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.eldavik.free.videodownloader.pro.ui.multiwindow.widget.WindowStackView

/**
 * The data side of WindowStackView: it holds the tabs and builds one card per tab.
 */
abstract class BaseTabAdapter<T>(context: Context) {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    private var tabs: List<T> = emptyList()

    /**
     * Set by WindowStackView's adapter setter. While it is null, setTabs and removeTab change no
     * view.
     */
    internal var stackView: WindowStackView? = null

    abstract fun bindViewHolder(item: T, position: Int, holder: WindowStackView.StackViewHolder)

    abstract fun createViewHolder(parent: ViewGroup, position: Int): WindowStackView.StackViewHolder

    fun getCount(): Int = tabs.size

    internal fun bind(position: Int, holder: WindowStackView.StackViewHolder) {
        // position must be below getCount, since it indexes the list directly.
        bindViewHolder(tabs[position], position, holder)
    }

    /**
     * Keeps the given list itself, not a copy, and rebuilds every card from it.
     */
    fun setTabs(tabs: List<T>) {
        // A later change to this list reaches the cards only through setTabs or removeTab.
        this.tabs = tabs
        stackView?.rebuild()
    }

    /**
     * For a tab that has already left the list: its card goes and the cards after it move up.
     */
    fun removeTab(index: Int, animate: Boolean) {
        // index is the tab's old position. The remaining cards are bound again by their new
        // positions in the current list.
        stackView?.removeCard(index, animate)
    }
}
