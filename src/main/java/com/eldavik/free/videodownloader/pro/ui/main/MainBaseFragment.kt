package com.eldavik.free.videodownloader.pro.ui.main

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseFragment

/**
 * A page shown in MainActivity's frame: the home page or a web tab. It reports its title and url
 * for the tab list, takes the status bar height from the host and sends the shared menu entries
 * to the host's NavigationListener.
 */
abstract class MainBaseFragment : BaseFragment() {

    /**
     * Set only while attached to a host that implements NavigationListener. Otherwise the open
     * calls do nothing.
     */
    private var navigationListener: NavigationListener? = null

    abstract fun getScreenName(): String

    abstract fun getDefaultTitle(): String

    abstract fun getDefaultSubtitle(): String?

    abstract fun setStatusBarHeight(height: Int)

    /**
     * Two pages with the same screen name share a fragment tag.
     */
    override fun getFragmentTag(): String = getScreenName()

    fun title(): String = getDefaultTitle()

    /**
     * A null subtitle is reported as an empty url.
     */
    fun url(): String = getDefaultSubtitle() ?: ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigationListener = context as? NavigationListener
    }

    /**
     * The height is handed on only after the view exists, since subclasses apply it to views. It
     * is skipped when the host is not a StatusBarHeightProvider.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? StatusBarHeightProvider)?.let { setStatusBarHeight(it.getStatusBarHeight()) }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a detached page keeps no reference to the activity.
        navigationListener = null
    }

    /**
     * Meant to be called from a subclass's onCreateOptionsMenu, before it hides entries.
     */
    fun inflateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
    }

    fun openBookmarks() {
        navigationListener?.onBookmarksSelected()
    }

    fun openHistory() {
        navigationListener?.onHistorySelected()
    }

    fun openSettings() {
        navigationListener?.onSettingsSelected()
    }

    interface NavigationListener {
        fun onBookmarksSelected()

        fun onHistorySelected()

        fun onSettingsSelected()
    }

    interface StatusBarHeightProvider {
        fun getStatusBarHeight(): Int
    }
}
