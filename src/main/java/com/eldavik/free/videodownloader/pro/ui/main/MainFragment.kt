package com.eldavik.free.videodownloader.pro.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.gone
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.main.search.SearchActivity
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * The home page of a new tab: quick sites, the most visited pages from history, the search box
 * and the QR scan button. Urls go to the host's UrlActionListener.
 */
class MainFragment : MainBaseFragment(), DrawerView {

    private var listener: UrlActionListener? = null

    // One presenter for the fragment's whole life. It is attached in each onViewCreated and
    // destroyed in each onDestroyView.
    private val presenter: DrawerPresenter by lazy { DrawerPresenterImpl() }

    // The site's icon resource is passed as type, so the opened page shows that icon.
    private val recommendAdapter = RecommendAdapter { url, imageView, resId ->
        listener?.onLoadUrl(url, imageView = imageView, type = resId)
    }

    private val mostVisitedAdapter = MostVisitedAdapter { url, imageView ->
        listener?.onLoadUrl(url, imageView = imageView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? UrlActionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        // Five columns, so the ten recommended sites fill two rows.
        recyclerRecommend.layoutManager = GridLayoutManager(context, 5)
        recyclerRecommend.adapter = recommendAdapter
        recyclerVisited.layoutManager = LinearLayoutManager(context)
        recyclerVisited.adapter = mostVisitedAdapter

        // The chosen text comes back in onActivityResult under SEARCH_REQUEST_CODE.
        tvSearch.setOnClickListener { SearchActivity.start(requireContext(), this, SEARCH_REQUEST_CODE) }
        ivScan.setOnClickListener { listener?.onScanRequested() }
        ivDelete.setOnClickListener { presenter.clearCache() }

        // Attached before loading, because loadRecommends calls the view at once.
        presenter.attachView(this)
        presenter.loadRecommends(viewLifecycleOwner)
        // Tied to the view's lifecycle, not the fragment's. Observation then ends in
        // onDestroyView, and a recreated view does not add a second observer.
        presenter.observeMostVisited(viewLifecycleOwner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The key has to match the extra that SearchActivity puts in its result.
            data?.getStringExtra("intent_content")?.let { listener?.onLoadUrl(it) }
        }
    }

    /**
     * The home page has no page of its own, so the entries that act on a page are hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflateMenu(menu, inflater)
        // Each lookup is null-safe, so a menu lacking one of these entries still inflates.
        menu.findItem(R.id.mainMenuAddBookmarks)?.isVisible = false
        menu.findItem(R.id.mainMenuDeskMode)?.isVisible = false
        menu.findItem(R.id.mainMenuCopyLink)?.isVisible = false
        menu.findItem(R.id.mainMenuShare)?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mainMenuBookmarks -> openBookmarks()
            R.id.mainMenuHistory -> openHistory()
            R.id.mainMenuSettings -> openSettings()
        }
        return super.onOptionsItemSelected(item)
    }

    fun scrollToTop() {
        // scrollView is null before the view exists and after it is destroyed. In that case this
        // does nothing.
        scrollView?.smoothScrollTo(0, 0)
    }

    override fun showItems(items: List<MostVisitedAdapter.MostVisited>) {
        tvVisitEmpty.gone()
        recyclerVisited.show()
        // Copied, so later changes to the presenter's list do not reach the adapter unannounced.
        mostVisitedAdapter.setItems(items.toMutableList())
    }

    override fun showRecommends(recommends: List<RecommendAdapter.Recommend>) {
        recommendAdapter.setRecommends(recommends.toMutableList())
    }

    override fun showEmptyState() {
        recyclerVisited.gone()
        tvVisitEmpty.show()
    }

    override fun getScreenName(): String = "MainFragment"

    override fun getDefaultTitle(): String = getString(R.string.app_name)

    // Empty rather than null. url() gives an empty string either way.
    override fun getDefaultSubtitle(): String? = ""

    override fun setStatusBarHeight(height: Int) {
        // Full width, with the height taken from the host.
        fakeStatusBar.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * Implemented by the host: opens a url in the current tab (the icon view, if given, is the
     * shared element and type the toolbar icon of the new page) or starts the QR scan.
     */
    interface UrlActionListener {
        /**
         * With no type given, the page shows the search icon.
         */
        fun onLoadUrl(url: String, fromType: String = "   ----inner", imageView: ImageView? = null, type: Int = R.mipmap.main_search)

        fun onScanRequested()
    }

    companion object {
        /**
         * Only has to differ from the other request codes this fragment uses.
         */
        private const val SEARCH_REQUEST_CODE = 200

        fun newInstance(): MainFragment = MainFragment()
    }
}
