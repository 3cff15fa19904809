/*
 * Shows the open browser tabs as a stack of cards and turns user gestures on them into calls on a
 * TabActionListener that the host activity supplies. The fragment reads tabs from the shared
 * TabManager through the presenter and leaves every change to the listener and the adapter.
 * onAttach captures the host, and then onViewCreated runs all setup once the layout exists.
 */
package com.eldavik.free.videodownloader.pro.ui.multiwindow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.ChannelUtils
import com.eldavik.free.videodownloader.pro.core.base.BaseFragment
import com.eldavik.free.videodownloader.pro.ui.main.NavigableFragment
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity
import com.eldavik.free.videodownloader.pro.ui.multiwindow.tabs.TabAdapter
import com.eldavik.free.videodownloader.pro.ui.multiwindow.widget.WindowStackView

class MultiWindowFragment: BaseFragment(), MultiWindowView, NavigableFragment {

    companion object {

        fun newInstance(): MultiWindowFragment {
            return MultiWindowFragment()
        }

    }

    /**
     * Set in onAttach only when the host is a MainActivity; while it is null, setupAdapter builds
     * nothing.
     */
    private var mainActivity: MainActivity? = null

    /**
     * Set in onAttach only when the host implements TabActionListener; every tab callback is a
     * no-op while it is null.
     */
    private var tabListener: TabActionListener? = null

    /**
     * Callbacks through which the host carries out tab changes; onTabSelected receives null after
     * all tabs are closed or the last one is dismissed.
     */
    interface TabActionListener {

        fun onTabSelected(tabBean: TabBean?)

        fun onTabClicked(currentTab: TabBean, index: Int)

        fun onDeleteTab(tab: TabBean)

        fun onAddTab()

        fun onCloseAllTabs()

    }

    /**
     * Created on first use in onCreate, where it is attached to this view; onDestroy forwards the
     * matching onDestroy to it.
     */
    private val presenter by lazy {
        MultiWindowPresenter()
    }

    /**
     * Needs both the host and an inflated view, so it runs from onViewCreated. The adapter starts
     * from the current tab list, and the same adapter is handed to the dismiss listener so both
     * act on one set of cards.
     */
    private fun setupAdapter() {
        mainActivity?.let {
            // The first callback removes the card at index i from the stack view. The second
            // reports the clicked tab to the listener.
            val adapter = TabAdapter(it, { tabBean, i ->
                "onDelete index = $i"
                requireView().findViewById<WindowStackView>(ViewIds.ucStackView).remove(i)
            }, { tabBean, i ->
                tabListener?.onTabClicked(tabBean, i)
            })
            adapter.setTabs(presenter.getTabs())
            requireView().findViewById<WindowStackView>(ViewIds.ucStackView).adapter = adapter
            requireView().findViewById<WindowStackView>(ViewIds.ucStackView).setOnChildDismissedListener(TabDismissListener(adapter, this))
        }
    }

    private fun setupStatusBar() {
        val statusBar = requireView().findViewById<View>(ViewIds.fakeStatusBar)
        // Width -1 is MATCH_PARENT, so the placeholder spans the screen and takes the real status
        // bar height, keeping content below the system bar.
        statusBar.layoutParams = ConstraintLayout.LayoutParams(-1, ChannelUtils.getStatusBarHeight(mainActivity))
    }

    private fun setupTabButtons() {
        requireView().findViewById<ImageView>(ViewIds.ivTabBack).setOnClickListener {
            // Back returns to the foreground tab; if no tabs exist, getCurrentTab creates a blank
            // one first.
            tabListener?.onTabSelected(TabManager.getCurrentTab())
        }

        requireView().findViewById<ImageView>(ViewIds.ivTabAdd).setOnClickListener {
            // Adding is refused at four or more open tabs, so the listener never receives a fifth
            // add request.
            if (TabManager.getTabCount() >= 4) {
                Toast.makeText(mainActivity, getString(R.string.tabs_count_reach_limit), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            tabListener?.onAddTab()
        }

        requireView().findViewById<ImageView>(ViewIds.ivTabDeleteAll).setOnClickListener {
            // Closing all is followed by a null selection so the host leaves the tab overview with
            // nothing open.
            tabListener?.onCloseAllTabs()
            tabListener?.onTabSelected(null)
        }
    }

    /**
     * Handles a card swiped away in the stack view, treating i as that card's position in
     * TabManager's list.
     */
    private class TabDismissListener(
        private val adapter: TabAdapter,
        private val fragment: MultiWindowFragment
    ): WindowStackView.OnChildDismissedListener {

        override fun onChildDismissed(i: Int) {
            "onChildDismissed tabsCount = ${TabManager.getTabCount()} , index = $i"
            // -1 means no card was dismissed.
            if (i == -1) {
                return
            }
            // Indexing an empty list would throw, so the mismatch is reported instead.
            if (TabManager.getTabs().isEmpty()) {
                Analytics.reportException(Exception("MultiWindowFragment, setOnChildDismissedListener, MultiWindowManager.list empty"))
                return
            }
            // The listener gets the tab before the adapter removes index i, so the position still
            // points at the dismissed tab.
            fragment.tabListener?.onDeleteTab(TabManager.getTabs()[i])
            adapter.removeTab(i, true)
            // Dismissing the last tab sends a null selection, the same as Delete all.
            if (TabManager.isTabsEmpty()) {
                fragment.tabListener?.onTabSelected(null)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            mainActivity = context
        }
        if (context is TabActionListener) {
            tabListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multiwindow, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * All three setups call requireView, which throws before the view exists, so they run here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatusBar()
        setupAdapter()
        setupTabButtons()
    }

    /**
     * Back always counts as handled: it returns to the foreground tab instead of leaving this
     * screen.
     */
    override fun canGoBack(): Boolean {
        tabListener?.onTabSelected(TabManager.getCurrentTab())
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getFragmentTag(): String {
        return "MultiWindowFragment"
    }

    override fun goForward() {

    }

}
