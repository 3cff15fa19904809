/*
 * Runs the browser shell: a home MainFragment and one WebFragment per tab take turns in
 * R.id.frameContainer, with a tab overview, a bookmark drawer and a bottom toolbar around them.
 * currentType (1 home, 2 web page) and webFragment are the shared state that every navigation
 * method reads and rewrites. Each TabBean's tabId doubles as its WebFragment's tag, and TabManager
 * keeps the tab list and the current tab. onCreate builds the home fragment and starts the
 * presenter. Intent data is first handled in the MainView callback showTabIndex; onNewIntent
 * defers to it until loading finishes. Fragments, the presenter and EventBus events all call back
 * into this activity.
 */
package com.eldavik.free.videodownloader.pro.ui.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.Explode
import android.transition.Fade
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.data.bean.LoadInterstitialEvent
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent
import com.eldavik.free.videodownloader.pro.data.download.TabBean
import com.eldavik.free.videodownloader.pro.data.download.WebUrlEvent
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.captureView
import com.eldavik.free.videodownloader.pro.download.ChannelUtils
import com.eldavik.free.videodownloader.pro.download.ClipboardUtil
import com.eldavik.free.videodownloader.pro.download.resolveDynamicLink
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.FileUtil
import com.eldavik.free.videodownloader.pro.download.UrlUtils
import com.eldavik.free.videodownloader.pro.download.hide
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.dialog.ExitAppDialog
import com.eldavik.free.videodownloader.pro.ui.download.DownloadActivity
import com.eldavik.free.videodownloader.pro.ui.floatWindow.FloatWindowService
import com.eldavik.free.videodownloader.pro.ui.history.HistoryActivity
import com.eldavik.free.videodownloader.pro.ui.main.web.WebFragment
import com.eldavik.free.videodownloader.pro.ui.multiwindow.MultiWindowFragment
import com.eldavik.free.videodownloader.pro.ui.multiwindow.TabManager
import com.eldavik.free.videodownloader.pro.ui.settings.SettingsActivity
import com.eldavik.free.videodownloader.pro.ui.view.SharedElementTransition
import com.eldavik.free.videodownloader.pro.zxing.activity.CaptureActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.PermissionRequest
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Implements the listener interfaces of its fragments and MainView, so MainFragment, WebFragment,
 * MultiWindowFragment and MainPresenter report user actions and loaded data straight to this
 * activity.
 */
class MainActivity : BaseActivity(), MainFragment.UrlActionListener,
    MainBaseFragment.NavigationListener, MainBaseFragment.StatusBarHeightProvider,
    WebFragment.WebFragmentListener, MultiWindowFragment.TabActionListener, MainView {

    companion object {
        /**
         * Passed to the presenter both for the update check in onCreate and for installUpdate on
         * every onResume, so both calls use the same code.
         */
        const val UPDATE_REQUEST_CODE = 2002

        /**
         * Serves as the screen name and as the "type" parameter of the shortcut analytics event.
         */
        private var TAG = "MainActivity"

        fun getTag(): String {
            return TAG
        }

        /**
         * The url goes into the "intent_url" extra, which handleIntentData normalizes and loads,
         * logging a notification-open event; with a null url that branch is skipped.
         */
        fun launch(context: Context, url: String? = null) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .apply {
                        putExtra("intent_url", url)
                    }
            )
        }
    }

    /**
     * Null until the first web page opens; showMainFragment only detaches it, so while home is
     * shown it can still point at the last web page.
     */
    private var webFragment: WebFragment? = null
    private lateinit var mainFragment: MainFragment

    /**
     * Only changed through updateFragmentType; uses the same 1/2 codes as TabBean.type, which
     * onTabClicked and captureCurrentTab rely on.
     */
    private var currentType = 1
    private var currentTab: TabBean? = null

    /**
     * Lets only one out-of-space dialog be open at a time; the dialog's dismiss listener sets it
     * back to false.
     */
    private var outOfSpaceShown = false

    /**
     * Created on the first non-zero downloading count and dropped in onDestroy.
     */
    private var badgeView: Badge? = null

    private var bannerAd: MoPubView? = null

    /**
     * First touched in onCreate by attachView, so it exists before any MainView callback arrives.
     */
    private val presenter: MainPresenter by lazy {
        MainPresenter()
    }

    /**
     * Taken from the application context and nulled in onDestroy, right after the listener has
     * been removed.
     */
    private var clipboardManager =
        App.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    /**
     * Reads only the first item of the primary clip; an empty clip, empty text or a missing
     * webFragment means nothing is forwarded. registerClipListener adds it once showTabIndex runs.
     */
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener {
        clipboardManager?.run {
            primaryClip?.run {
                if (getItemAt(0) != null
                    && !TextUtils.isEmpty(getItemAt(0).text)
                ) {
                    val clip = getItemAt(0).text.toString()
                    webFragment?.handleClipText(clip)
                }
            }
        }
    }

    /**
     * Reassigned in onTabClicked before every call. The initial value is only a default.
     */
    private var tabSelectedCallback: (TabBean) -> Unit = this::mainToWebFun

    /**
     * Read once when the activity is constructed; getStatusBarHeight returns this cached value to
     * the fragments.
     */
    private val statusBarHeight = ChannelUtils.getStatusBarHeight(App.context)

    /**
     * Home to home: the fragment is already in place, so only the type is set.
     */
    private fun mainToMainFun(tabBean: TabBean) {
        updateFragmentType(1)
    }

    private fun updateFragmentType(type: Int) {
        this.currentType = type
    }

    /**
     * Home to web: the home fragment is removed rather than detached, so showMainFragment later
     * checks isAdded and adds it again. An existing WebFragment tagged with the tab id is reused;
     * otherwise a new one is added under that tag.
     */
    private fun mainToWebFun(tabBean: TabBean) {
        supportFragmentManager.beginTransaction().apply {
            remove(mainFragment)

            var toFragment =
                supportFragmentManager.findFragmentByTag(tabBean.tabId) as? WebFragment

            if (toFragment == null) {
                toFragment = WebFragment.create(tabBean.url, tabBean.tabId)
                add(R.id.frameContainer, toFragment, tabBean.tabId)
            }
            attach(toFragment)
            commit()
            this@MainActivity.webFragment = toFragment
        }
        updateFragmentType(2)
    }

    // Drops the web page only when it belongs to the currently selected tab.
    private fun removeWebFragment() {
        // With no web page open there is nothing to remove.
        if (webFragment == null) {
            return
        }
        // Example: webFragment belongs to tab "a" while TabManager's current tab is "b"; nothing
        // is removed and the reference is kept.
        if (webFragment!!.getTabId() == TabManager.getCurrentTab()?.tabId) {
            supportFragmentManager.beginTransaction().apply {
                remove(webFragment!!)
            }.commit()
        }
    }

    /**
     * Web to web: clicking the tab already shown returns at once, so the same fragment is never
     * detached and re-attached.
     */
    private fun webToWebFun(tabBean: TabBean) {
        if (tabBean.tabId == webFragment?.getTabId()) {
            return
        }

        // Looked up before the transaction so a tab opened earlier keeps its fragment instead of
        // getting a new one.
        var toFragment = supportFragmentManager.findFragmentByTag(tabBean.tabId) as? WebFragment

        supportFragmentManager.beginTransaction().apply {
            if (toFragment == null) {
                toFragment = WebFragment.create(tabBean.url, tabBean.tabId)
                add(R.id.frameContainer, toFragment!!, tabBean.tabId)
            }

            // Requires webFragment to be non-null, which holds while currentType is 2. Detaching
            // keeps the old fragment registered under its tag, so findFragmentByTag finds it again
            // later.
            detach(webFragment!!)
            attach(toFragment!!)
            commit()
        }
        webFragment = toFragment!!

        updateFragmentType(2)
    }

    /**
     * Web to home: showMainFragment detaches the web page but keeps it, so the tab can be
     * re-attached later.
     */
    private fun webToMainFun(tabBean: TabBean) {
        showMainFragment()

        updateFragmentType(1)
    }

    override fun getStatusBarHeight(): Int {
        return statusBarHeight
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Order matters: an open drawer is closed first. Next, a back step inside the tab overview or
     * web page is tried. Only then does the screen type decide: home asks to exit, and a web page
     * falls back to home.
     */
    private fun handleBack() {
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawerLayout)
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return
        }

        // A true result counts the back press as used, so nothing below runs.
        if (canGoBackInWeb()) {
            return
        }

        if (currentType == 1) {
            // Tabs are saved through the presenter before finish(), and only when the user
            // confirms in the dialog.
            ExitAppDialog(this) {
                presenter.saveTabs(TabManager.getTabs())
                finish()
            }.show()
        } else if (currentType == 2) {
            // showMainFragment first detaches the web page. removeWebFragment then removes it only
            // if it is the current tab's page.
            showMainFragment()
            removeWebFragment()
            updateFragmentType(1)
        }
    }

    private fun closeDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawerLayout)
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        }
    }

    private fun openDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawerLayout)
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END)
        }
    }

    /**
     * The tab overview, found by its "MultiWindowFragment" tag, takes priority over the web page.
     * If that tag's fragment is not a NavigableFragment, the check falls through to webFragment;
     * with no web page the answer is false.
     */
    private fun canGoBackInWeb(): Boolean {
        val multiFragment =
            supportFragmentManager.findFragmentByTag("MultiWindowFragment") as? NavigableFragment
        if (multiFragment != null) {
            return multiFragment.canGoBack()
        }

        return webFragment?.canGoBack() ?: false
    }

    // Passes the forward action to every fragment that supports navigation.
    private fun handleForward() {
        // An empty fragment list returns early; otherwise each NavigableFragment gets goForward.
        val fragments = supportFragmentManager.fragments
        if (fragments.isEmpty()) {
            return
        }
        fragments.forEach {
            if (it is NavigableFragment) {
                it.goForward()
            }
        }
    }

    /**
     * The overview was added with addToBackStack(null), so popping the back stack removes it. The
     * bottom bar and the drawer are then restored together.
     */
    private fun hideMultiWindow() {
        if (supportFragmentManager.findFragmentByTag("MultiWindowFragment") != null) {
            supportFragmentManager.popBackStack()
            setBottomVisibleInternal(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Posted from elsewhere through EventBus and handled on the main thread; it reuses the same
     * "search_interstitial" placement that onCreate loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadInterstitialEvent(event: LoadInterstitialEvent) {
        Logger.logDebug(
            "PromotionManager",
            "SearchActivity notify MainActivity to load interstitial"
        )
        PromotionManager.getInstance().loadInterstitial(this, "search_interstitial")
    }

    /**
     * Back, forward and tabs start disabled. showTabIndex enables tabs, and the fragments enable
     * back and forward through setBackEnabled and setForwardEnabled.
     */
    override fun setupViews() {
        findViewById<AppCompatImageButton>(ViewIds.btnBack).isEnabled = false
        findViewById<AppCompatImageButton>(ViewIds.btnForward).isEnabled = false
        findViewById<View>(ViewIds.viewTabs).isEnabled = false

        findViewById<AppCompatImageButton>(ViewIds.btnBack).setOnClickListener {
            handleBack()
        }

        findViewById<AppCompatImageButton>(ViewIds.btnForward).setOnClickListener {
            handleForward()
        }

        // On home the button scrolls to the top. On a web page it switches to home, and
        // showMainFragment sets currentType to 1.
        findViewById<AppCompatImageButton>(ViewIds.btnHome).setOnClickListener {
            closeDrawer()
            if (currentType == 1) {
                mainFragment.scrollToTop()
            } else {
                showMainFragment()
                removeWebFragment()
            }
        }

        findViewById<AppCompatImageButton>(ViewIds.btnDownload).setOnClickListener {
            closeDrawer()
            DownloadActivity.launcher.start(this@MainActivity)
        }

        // The current page is captured into a TabBean: with an empty tab list it becomes the first
        // tab, otherwise it replaces the current tab. At the same time the bottom bar slides out.
        // When the slide ends, the bar is hidden, the drawer locked and the overview added with a
        // back-stack entry.
        findViewById<View>(ViewIds.viewTabs).setOnClickListener {
            closeDrawer()
            captureCurrentTab {
                currentTab = it

                if (TabManager.isTabsEmpty()) {
                    TabManager.addTab(it)
                } else {
                    TabManager.updateCurrentTab(it)
                }
            }
            val animation =
                AnimationUtils.loadAnimation(this@MainActivity, R.anim.dialog_bottom_out)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    setBottomVisibleInternal(false)

                    supportFragmentManager.beginTransaction().apply {
                        add(
                            R.id.frameContainer,
                            MultiWindowFragment.newInstance(),
                            "MultiWindowFragment"
                        )
                        addToBackStack(null)
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        commit()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })

            findViewById<ConstraintLayout>(ViewIds.viewBottom).startAnimation(animation)

        }

        // Bookmark taps close the drawer and load the url in the current tab, the same way the
        // menu's open entry does.
        bookAdapter = BookmarkAdapter()
        findViewById<RecyclerView>(ViewIds.recyclerBooks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recyclerBooks).adapter = bookAdapter
        bookAdapter?.setListener(object : BookmarkAdapter.OnBookmarkClickListener {
            override fun onItemClick(bookMark: BookMarkEntity) {
                closeDrawer()
                onLoadUrl(bookMark.url)
            }

            override fun onItemMenuClick(id: Int, bookMark: BookMarkEntity) {
                when (id) {
                    R.id.bookWeb -> {
                        closeDrawer()
                        onLoadUrl(bookMark.url)
                    }
                    R.id.bookCopy -> {
                        ClipboardUtil.copyToClipboard(App.context, bookMark.url)

                        Toast.makeText(
                            this@MainActivity,
                            R.string.main_copy_success,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    R.id.bookShare -> {

                        // The chooser title is main_share_title with the app name substituted; the
                        // shared text is the title and url on two lines.
                        FileUtil.shareText(
                            this@MainActivity,
                            String.format(
                                this@MainActivity.getString(R.string.main_share_title),
                                getString(R.string.app_name)
                            ),
                            "${bookMark.title}\n${bookMark.url}"
                        )

                    }
                    // Deletion goes through the presenter; the list shown is replaced only when
                    // showBookmarks or showEmpty is called again.
                    R.id.bookDelete -> {
                        presenter.deleteBookmark(bookMark.url)
                    }
                }
            }
        })
    }

    /**
     * The transition setup runs before super.onCreate because a window feature must be requested
     * before content is set. initMainFragment runs before the presenter starts, so mainFragment is
     * initialized before any callback can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindowTransition()
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        ChannelUtils.setupStatusBar(this, null)
        FloatWindowService.start(App.context)
        initMainFragment(savedInstanceState)
        presenter.attachView(this)
        presenter.loadTabs()
        presenter.observeItems(this)
        presenter.observeDownloadingCount(this)
        presenter.checkAppUpdate(this, UPDATE_REQUEST_CODE)
        PromotionManager.Companion.getInstance()
            .loadInterstitial(this, "search_interstitial")

        loadBottomAd()
    }

    /**
     * Content transitions exist only from Lollipop on, so older devices skip the feature request
     * and the reenter explode.
     */
    private fun setupWindowTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.reenterTransition = Explode()
        }
    }

    /**
     * Until the presenter reports LOAD_TABS_FINISHED, the intent is only stored with setIntent,
     * and showTabIndex handles it later through getIntent. Handling it earlier could reach
     * onLoadUrl before a current tab exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (presenter.loadState == MainPresenter.LOAD_TABS_FINISHED) {
            handleIntentData(intent)
        } else {
            setIntent(intent)
        }
    }

    /**
     * The clipboard listener is removed before the manager reference is dropped. The banner is
     * destroyed and the EventBus subscription ended so nothing calls back into the finished
     * activity.
     */
    override fun onDestroy() {
        PromotionManager.Companion.getInstance()
            .destroy()
        super.onDestroy()
        presenter.onDestroy()
        badgeView = null
        clipboardManager?.removePrimaryClipChangedListener(clipListener)
        clipboardManager = null
        bannerAd?.destroy()
        bannerAd = null
        EventBus.getDefault().unregister(this)
    }

    private var bookAdapter: BookmarkAdapter? = null

    override fun getScreenName(): String {
        return TAG
    }

    /**
     * Type 1 returns the home fragment. Any other type asserts webFragment is non-null and throws
     * if it is not.
     */
    private fun getCurrentFragment(): MainBaseFragment {
        return if (currentType == 1) {
            mainFragment
        } else {
            webFragment!!
        }
    }

    // Captures the current page and hands it over as a TabBean.
    private fun captureCurrentTab(tabBeanCallback: (TabBean) -> Unit) {
        // The fragment is chosen from currentType, so the capture describes what is actually
        // shown.
        val fragment = getCurrentFragment()
        var iconUrl = ""
        // A page with an empty url keeps an empty icon url instead of a favicon address.
        if (!TextUtils.isEmpty(fragment.url())) {
            iconUrl = UrlUtils.getFaviconUrl(fragment.url())
        }
        // The tab type follows the fragment class: 1 for home and 2 for anything else, matching
        // the codes onTabClicked and onTabSelected check.
        val type = if (fragment is MainFragment) 1 else 2
        captureView(findViewById<FrameLayout>(ViewIds.frameContainer), window) {
            tabBeanCallback(TabBean(iconUrl, fragment.title(), fragment.url(), it, true, type))
        }
    }

    /**
     * Returns early when home is already shown. The home fragment is added again only when an
     * earlier transition removed it. Back and forward are disabled here, and web pages turn them
     * on again through the setters.
     */
    private fun showMainFragment() {
        if (currentType == 1) return
        supportFragmentManager.beginTransaction().apply {
            if (webFragment != null) {
                detach(webFragment!!)
            }

            if (!mainFragment.isAdded) {
                add(R.id.frameContainer, mainFragment, "MainFragment")
            }
            attach(mainFragment)
            commit()
        }

        updateFragmentType(1)

        findViewById<AppCompatImageButton>(ViewIds.btnBack).isEnabled = false
        findViewById<AppCompatImageButton>(ViewIds.btnForward).isEnabled = false
    }

    /**
     * On recreation every fragment the manager restored is removed in the same transaction.
     * Restored WebFragments are dropped, and a fresh MainFragment is always the one added.
     */
    private fun initMainFragment(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction()
            .apply {
                if (savedInstanceState != null) {
                    supportFragmentManager.fragments.forEach {
                        remove(it)
                    }
                }
                mainFragment = MainFragment.newInstance()
                add(R.id.frameContainer, mainFragment, "MainFragment")
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                attach(mainFragment)
            }.commit()

        updateFragmentType(1)
    }

    override fun setBackEnabled(enabled: Boolean) {
        findViewById<AppCompatImageButton>(ViewIds.btnBack).isEnabled = enabled
    }

    /**
     * The bar and the drawer lock always change together, so the drawer cannot be opened while the
     * overview hides the bar; the tab counter is refreshed both ways.
     */
    private fun setBottomVisibleInternal(visible: Boolean) {
        if (visible) {
            findViewById<ConstraintLayout>(ViewIds.viewBottom).show()
            findViewById<DrawerLayout>(ViewIds.drawerLayout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            findViewById<ConstraintLayout>(ViewIds.viewBottom).hide()
            findViewById<DrawerLayout>(ViewIds.drawerLayout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        updateTabCount()
    }

    /**
     * The empty-state text and the bookmark list are toggled as a pair, so exactly one of them is
     * visible.
     */
    override fun showEmpty() {
        findViewById<RecyclerView>(ViewIds.recyclerBooks).visibility = View.GONE
        findViewById<AppCompatTextView>(ViewIds.tvBookEmpty).visibility = View.VISIBLE
    }

    override fun showBookmarks(list: List<BookMarkEntity>) {
        findViewById<RecyclerView>(ViewIds.recyclerBooks).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.tvBookEmpty).visibility = View.GONE

        bookAdapter?.setBookmarks(list)
    }

    override fun onScanRequested() {
        openCaptureWithPermissionCheck()
    }

    /**
     * The overview closes and home is shown first. Because fragment commits run asynchronously,
     * the capture of the frame waits 200 ms on the tabs counter view. The capture then becomes a
     * newly selected tab and the counter is refreshed.
     */
    override fun onAddTab() {
        hideMultiWindow()
        showMainFragment()
        findViewById<AppCompatTextView>(ViewIds.tvTabs).postDelayed(Runnable {
            captureCurrentTab {
                TabManager.selectNewTab(it)
                updateTabCount()
            }
        }, 200)
    }

    override fun onBookmarksSelected() {
        openDrawer()
    }

    override fun onHistorySelected() {
        HistoryActivity.launch(this)
    }

    override fun onSettingsSelected() {
        SettingsActivity.start(this)
    }

    override fun hideBottomBar() {
        animateBottom(true)
    }

    override fun showBottomBar() {
        animateBottom(false)
    }

    /**
     * A zero count hides an existing badge and creates none. The first non-zero count binds a
     * badge to the download button, and later counts only update its number.
     */
    override fun showDownloadingCount(count: Int) {
        if (count == 0) {
            badgeView?.hide(true)
            return
        }

        if (badgeView == null) {
            badgeView = QBadgeView(this)
                .bindTarget(findViewById<AppCompatImageButton>(ViewIds.btnDownload))
                .setGravityOffset(2F, 2F, true).setBadgePadding(1F, true)
        }
        badgeView?.setBadgeNumber(count)
    }

    /**
     * Used as the point where tab loading is done: the tabs button is enabled, the current intent
     * is handled and the clipboard listener registered. position is not read.
     */
    override fun showTabIndex(position: Int) {
        findViewById<View>(ViewIds.viewTabs).isEnabled = true
        updateTabCount()
        handleIntentData(intent)
        registerClipListener()
    }

    /**
     * A null tab or a type 1 tab shows home, and type 2 opens the web tab. Any other type only
     * closes the overview.
     */
    override fun onTabSelected(tabBean: TabBean?) {
        hideMultiWindow()

        if (tabBean == null) {
            showMainFragment()
            return
        }

        if (tabBean.type == 1) {
            showMainFragment()
        }

        if (tabBean.type == 2) {
            selectWebTab(tabBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebUrlEvent(event: WebUrlEvent) {
        onLoadUrl(event.url)
    }

    /**
     * Ignored unless the activity is resumed, and while a dialog from an earlier event is still
     * open. Example: two events arrive while the dialog is showing; the second returns at the flag
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOutOfSpaceEvent(event: OutOfSpaceEvent) {
        val state = lifecycle.currentState
        if (state != Lifecycle.State.RESUMED) {
            return
        }
        if (outOfSpaceShown) {
            return
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.download_outofspace_dialog_title)
        builder.setIcon(R.drawable.ic_warning_red_24dp)
        builder.setMessage(R.string.download_outofspace_dialog_message)
        builder.setPositiveButton(R.string.finish_popup_dialog_ok, null)
        builder.setOnDismissListener { dialog: DialogInterface? -> setOutOfSpaceShown(false) }
        builder.show()
        outOfSpaceShown = true
    }

    private fun setOutOfSpaceShown(shown: Boolean) {
        outOfSpaceShown = shown
    }

    /**
     * true plays dialog_bottom_out and hides the bar when it ends; false plays dialog_bottom_in
     * and shows it. hideBottomBar passes true.
     */
    private fun animateBottom(show: Boolean) {
        val animationId =
            if (show) R.anim.dialog_bottom_out else R.anim.dialog_bottom_in

        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                val viewBottom: ConstraintLayout? = findViewById(ViewIds.viewBottom)
                // The animation can end after the activity is gone, so the bar is changed only if
                // the view exists and the activity is not destroyed.
                if (viewBottom != null && !isDestroyed) {
                    if (show) viewBottom.hide() else viewBottom.show()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        findViewById<ConstraintLayout>(ViewIds.viewBottom).startAnimation(animation)
    }

    /**
     * Sources are checked in a fixed order, and each branch returns, so only the first match is
     * handled. The order is: data URI, shared plain text, "intent_url", "intent_recommend_url",
     * "intent_to_activity", then dynamic link resolution. Example: data ending in
     * "fromStaticShortcutOfflineVideo" opens DownloadActivity with true, false and stops there.
     */
    private fun handleIntentData(intent: Intent?) {
        intent?.data?.toString()?.let { data ->
            val index = Uri.parse(data).lastPathSegment
            when {
                index == "fromStaticShortcutGoogleFastpass" -> {
                    Analytics.logEventWithParam("omni_app_shortcut", "type", TAG)
                    onLoadUrl("https://www.google.com/")
                    return
                }
                index == "fromStaticShortcutOfflineVideo" -> {
                    DownloadActivity.launcher.start(
                        this@MainActivity,
                        true,
                        false
                    )
                    return
                }
                index == "fromStaticShortcutBrowseHistory" -> {
                    HistoryActivity.launch(
                        this@MainActivity,
                        true,
                        false
                    )
                    return
                }
                else -> {
                    // Any other data URI is normalized and loaded as an external open; one exact
                    // normalized store link returns without loading anything.
                    val deepLink = UrlUtils.normalizeUrl(data)
                    if (deepLink == "https://play.google.com/store/apps/details?id=com.eldavik.free.videodownloader.pro") {
                        return
                    }

                    onLoadUrl(deepLink, "   ----external")
                    Analytics.logEvent(
                        "omni_external_open_url"
                    )
                    return
                }
            }
        }

        // Shared plain text is normalized into a url and loaded. The branch returns even when the
        // text extra is missing, so later extras are not checked.
        if ("android.intent.action.SEND" == intent?.action && "text/plain" == intent.type) {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (text != null) {
                val externalUrl = UrlUtils.normalizeUrl(text)

                onLoadUrl(externalUrl, "   ----external")
            }

            return
        }

        if (!TextUtils.isEmpty(intent?.getStringExtra("intent_url"))) {
            val shoppingUrl = UrlUtils.normalizeUrl(intent?.getStringExtra("intent_url")!!)
            onLoadUrl(shoppingUrl)
            Analytics.logEvent("omni_notification_open")

            return
        }

        // The extra is normalized twice: once for loading and once for the analytics "url"
        // parameter, so both get the same string.
        if (!TextUtils.isEmpty(intent?.getStringExtra("intent_recommend_url"))) {
            val recommendUrl =
                UrlUtils.normalizeUrl(intent?.getStringExtra("intent_recommend_url"))!!
            onLoadUrl(recommendUrl)
            val urlData = UrlUtils.normalizeUrl(intent?.getStringExtra("intent_recommend_url"))!!
            Analytics.logEventWithParam("omni_recommend_open", "url", urlData)

            return
        }

        // "activity_download" opens downloads without selecting the finished tab, and
        // "activity_setting" opens settings. Any other value does nothing but still returns.
        if (!TextUtils.isEmpty(intent?.getStringExtra("intent_to_activity"))) {
            if (intent?.getStringExtra("intent_to_activity") == "activity_download") {
                DownloadActivity.launcher.start(
                    this@MainActivity,
                    selectFinishedTab = false
                )
            } else if (intent?.getStringExtra("intent_to_activity") == "activity_setting") {

                SettingsActivity.start(
                    this@MainActivity,
                    false
                )
            }
            return
        }

        // Reached only when no earlier source matched; the resolved url is asserted non-null
        // before it is loaded as an external open.
        resolveDynamicLink(intent, this) { url ->
            onLoadUrl(url!!, "   ----external")
            Analytics.logEvent(
                "omni_external_open_url"

            )
        }
    }

    /**
     * An empty tab list still shows 1, matching the tabs button, which adds the current page as
     * the first tab when the list is empty. Three tabs show "3".
     */
    private fun updateTabCount() {
        val count = if (TabManager.isTabsEmpty()) 1 else TabManager.getTabCount()
        findViewById<AppCompatTextView>(ViewIds.tvTabs).text = count.toString()
    }

    override fun setForwardEnabled(enabled: Boolean) {
        findViewById<AppCompatImageButton>(ViewIds.btnForward).isEnabled = enabled
    }

    /**
     * The tab leaves TabManager first. Its WebFragment, found by the tab id tag, is removed if one
     * exists, and then the counter is refreshed.
     */
    override fun onDeleteTab(tabBean: TabBean) {
        val tabId = tabBean.tabId
        TabManager.removeTab(tabBean)
        val fragment = supportFragmentManager.findFragmentByTag(tabId) as? WebFragment

        if (fragment != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(fragment)
            }.commit()
        }

        updateTabCount()
    }

    /**
     * Every WebFragment is removed, each in its own transaction, after the tab list is cleared;
     * the home fragment is left untouched.
     */
    override fun onCloseAllTabs() {
        TabManager.clearTabs()
        supportFragmentManager.fragments.forEach {
            if (it is WebFragment) {
                supportFragmentManager.beginTransaction().apply {
                    remove(it)
                }.commit()
            }
        }
    }

    /**
     * The home fragment is removed only when home is shown. When no fragment has the tab id as its
     * tag, openNewWebTab takes over with its own transaction, and the return leaves selectWebTab
     * at once.
     */
    private fun selectWebTab(tabBean: TabBean) {
        supportFragmentManager.beginTransaction().apply {
            if (currentType == 1) {
                remove(mainFragment)
            }
            val toFragment =
                supportFragmentManager.findFragmentByTag(tabBean.tabId) as? WebFragment

            if (toFragment == null) {
                openNewWebTab(tabBean.tabId, tabBean.url)
                return
            }

            if (webFragment != null) {
                detach(webFragment!!)
            }
            attach(toFragment)
            commit()
            updateFragmentType(2)
            webFragment = toFragment
            return
        }
    }

    /**
     * The transition is chosen from the clicked tab's type and the current type: 1/1 home to home,
     * 1/2 web to home, 2/1 home to web, 2/2 web to web. With any other tab type the previous
     * callback is kept and called.
     */
    override fun onTabClicked(tabBean: TabBean, itemCount: Int) {
        hideMultiWindow()
        TabManager.selectTab(tabBean.tabId)
        if (tabBean.type == 1) {
            tabSelectedCallback = if (currentType == 1) {
                this::mainToMainFun
            } else {
                this::webToMainFun
            }
        } else if (tabBean.type == 2) {
            tabSelectedCallback = if (currentType == 1) {
                this::mainToWebFun
            } else {
                this::webToWebFun
            }
        }
        tabSelectedCallback(tabBean)
    }

    /**
     * Asserts that TabManager has a current tab, and throws if none is selected. The page always
     * loads in the current tab: its existing fragment is re-attached and given the url; otherwise
     * a new fragment is created with the url and replaces the home fragment.
     */
    override fun onLoadUrl(url: String, fromType: String, imageView: ImageView?, type: Int) {
        val currentTab = TabManager.getCurrentTab()!!

        supportFragmentManager.beginTransaction().apply {
            var toFragment =
                supportFragmentManager.findFragmentByTag(currentTab.tabId) as? WebFragment

            if (toFragment != null) {
                attach(toFragment)
                commit()
                toFragment.loadUrl(url, fromType)
            } else {
                toFragment = WebFragment.create(url, currentTab.tabId, fromType, type)

                // Transitions are set only above Lollipop, so API 21 itself gets none.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    toFragment.sharedElementEnterTransition = SharedElementTransition()
                    toFragment.exitTransition = Fade()
                    toFragment.enterTransition = Fade()
                    toFragment.sharedElementReturnTransition = SharedElementTransition()
                }

                remove(mainFragment)

                add(R.id.frameContainer, toFragment, currentTab.tabId)

                // With a source image, the transition animates it as a shared element under the
                // shared_recommend name.
                if (imageView != null) {
                    addSharedElement(imageView, getString(R.string.shared_recommend))
                }
                commit()
            }

            webFragment = toFragment
        }
        updateFragmentType(2)
    }

    /**
     * Creates the fragment directly, without a tag lookup, and detaches the page shown before
     * adding it under the tab id.
     */
    private fun openNewWebTab(tabId: String, url: String) {
        val toFragment = WebFragment.create(url, tabId)

        supportFragmentManager.beginTransaction().apply {
            if (webFragment != null) {
                detach(webFragment!!)
            }
            this.add(R.id.frameContainer, toFragment, tabId)
            commit()
            updateFragmentType(2)
            webFragment = toFragment
        }
    }

    /**
     * onScanRequested reaches this through openCaptureWithPermissionCheck once the camera
     * permission allows; the three methods below give the rationale, denied and never-ask
     * feedback.
     */
    fun openCaptureActivity() {
        CaptureActivity.start(this)
    }

    /**
     * Only a successful scan with a "result" extra loads a page; the text is normalized before
     * loading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the QR code scanner
        if (requestCode == CaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("result")?.let { result ->
                onLoadUrl(UrlUtils.normalizeUrl(result))
            }
        }
    }

    fun showCameraRationale(request: PermissionRequest) {
        showRationaleDialog(R.string.permission_rationale_camera_for_scan, request)
    }

    fun showCameraDeniedToast() {
        Toast.makeText(this, R.string.permission_camera_for_scan_denied, Toast.LENGTH_SHORT)
            .show()
    }

    fun showCameraNeverAskToast() {
        Toast.makeText(
            this,
            R.string.permission_camera_for_scan_never_ask_again,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The dialog is not cancelable, so it closes only when the user taps allow, which calls
     * request.proceed(), or deny, which calls request.cancel().
     */
    private fun showRationaleDialog(messageResId: Int, request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setPositiveButton(R.string.permission_rationale_button_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.permission_rationale_button_deny) { _, _ -> request.cancel() }
            .setCancelable(false)
            .setMessage(messageResId)
            .show()
    }

    /**
     * The results are also passed to the two-argument helper, which completes the camera
     * permission check started by openCaptureWithPermissionCheck.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The returned banner view is kept so onDestroy can destroy it.
     */
    private fun loadBottomAd() {
        bannerAd = PromotionManager.getInstance()
            .loadBannerAd(findViewById<LinearLayout>(ViewIds.mainBottomAdContainer), "main_bottom_banner")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Asks the presenter to install a pending update every time the activity resumes, using the
     * request code also passed to checkAppUpdate.
     */
    override fun onResume() {
        super.onResume()
        presenter.installUpdate(this, UPDATE_REQUEST_CODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing when the clipboard service was not available as a ClipboardManager.
     */
    private fun registerClipListener() {
        clipboardManager?.addPrimaryClipChangedListener(clipListener)
    }
}
