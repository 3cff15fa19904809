/*
 * Runs an in-app browser with a collapsible toolbar, a search field, a reload/stop button and a
 * download button, around a WebView that is built in code. Its web clients pass each page,
 * resource and request URL, together with the current pageUrl and pageTitle, to a WebPresenter,
 * which answers through the WebPageView callbacks such as showDownloads and updateDownloadState.
 * Lifecycle order matters: onViewCreated builds the views, attaches the presenter and loads the
 * argument URL, and onDestroyView releases the presenter and destroys the WebView. A
 * WebFragmentListener host is kept informed about back/forward availability and bottom-bar
 * visibility. Full-screen page video goes through the custom-view callbacks, and canGoBack closes
 * it before it navigates.
 */
package com.eldavik.free.videodownloader.pro.ui.main.web

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding3.view.clicks
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.ClipboardUtil
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.shareDynamicLink
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.UrlUtils
import com.eldavik.free.videodownloader.pro.download.gone
import com.eldavik.free.videodownloader.pro.download.hide
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.dialog.ReportDialog
import com.eldavik.free.videodownloader.pro.ui.dialog.YoutubeTipsDialog
import com.eldavik.free.videodownloader.pro.ui.download.select.DownloadSelectDialog
import com.eldavik.free.videodownloader.pro.ui.main.NavigableFragment
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity
import com.eldavik.free.videodownloader.pro.ui.main.MainBaseFragment
import com.eldavik.free.videodownloader.pro.ui.main.UrlLoader
import com.eldavik.free.videodownloader.pro.ui.main.search.SearchActivity
import com.eldavik.free.videodownloader.pro.ui.player.PlayerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_web.*
import permissions.dispatcher.PermissionRequest
import java.util.concurrent.TimeUnit

class WebFragment : MainBaseFragment(), WebPageView, NavigableFragment, UrlLoader {

    /**
     * Set in onAttach only when the host is a MainActivity and cleared in onDetach; calls through
     * activity?. do nothing while it is null, and calls through activity!! require the fragment to
     * be attached.
     */
    private var activity: MainActivity? = null
    /**
     * Set in onAttach when the host implements WebFragmentListener; it is never cleared, so it
     * outlives onDetach.
     */
    private var listener: WebFragmentListener? = null
    /**
     * Created in initViews and added to the frame container rather than inflated; onDestroyView
     * nulls it, so every later use is null-safe and does nothing after teardown.
     */
    private var webView: WebView? = null
    /**
     * At most one toolbar height animation runs at a time, because onToolbarVisibility returns
     * early while this one is running.
     */
    private var toolbarAnimator: ValueAnimator? = null
    /**
     * fullScreenContainer, customView and customViewCallback are set together in onShowCustomView
     * and cleared together in exitCustomView; a non-null customView means page video is showing
     * full screen.
     */
    private var fullScreenContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Holds the frame animation of ivDownload so that a later updateDownloadState(false, …) can
     * stop it.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * pageTitle and pageUrl start empty and are updated by onReceivedTitle and onPageFinished;
     * bookmark, copy, share and every presenter interception call read them.
     */
    private var pageTitle = ""
    private var pageUrl = ""
    /**
     * True at creation and each time the fragment is shown again; doUpdateVisitedHistory uses it
     * up by clearing history once, so Back cannot return to pages visited before the fragment was
     * re-shown.
     */
    private var shouldClearHistory = true

    /**
     * Created lazily on first use, which is the addDisposable call in initViews, before attachView
     * runs in onViewCreated.
     */
    private val presenter: WebPresenter by lazy { WebPresenter() }

    fun onDownloadClick() {
        presenter.showDownloads()
    }

    fun showStorageDenied() {
        Toast.makeText(activity, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
    }

    fun showPermanentlyDenied() {
        Toast.makeText(activity, R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT).show()
    }

    /**
     * The rationale dialog is modal, so the user has to choose; Allow calls request.proceed() and
     * Deny calls request.cancel().
     */
    fun showRationale(request: PermissionRequest) {
        showPermissionRationale(R.string.permission_rationale_storage, request)
    }

    /**
     * If the fragment is detached, no dialog appears and the request is neither proceeded nor
     * cancelled.
     */
    private fun showPermissionRationale(messageRes: Int, request: PermissionRequest) {
        activity?.also {
            AlertDialog.Builder(it)
                    .setPositiveButton(R.string.permission_rationale_button_allow) { _,_ -> request.proceed() }
                    .setNegativeButton(R.string.permission_rationale_button_deny) { _,_ -> request.cancel() }
                    .setCancelable(false)
                    .setMessage(messageRes)
                    .show()
        }
    }

    /**
     * Receives the result of SearchActivity, which initViews starts with request code 201; non-OK
     * results are ignored, and an OK result must carry the intent_content extra, otherwise the !!
     * throws before loading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            201 -> {
                val link = data?.getStringExtra("intent_content")!!
                // Uses the single-argument loadUrl, so the source comes from that overload's
                // default.
                loadUrl(link)
            }
        }
    }

    /**
     * The host may satisfy both checks, one or neither; a field whose check fails stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            activity = context
        }
        if (context is WebFragmentListener) {
            this.listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the browser menu each time the options menu is created; onPrepareOptionsMenu then
     * syncs the desktop-mode checkmark.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflateMenu(menu, inflater)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Teardown order: the host buttons are disabled, the presenter is released, and the WebView is
     * detached from its parent before it is stopped, cleared and destroyed; nulling it afterwards
     * turns any late callback into a no-op.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listener?.setForwardEnabled(false)
        listener?.setBackEnabled(false)
        presenter.onDestroy()
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.stopLoading()
        webView?.clearCache(true)
        webView?.clearHistory()
        webView?.removeAllViews()
        webView?.destroy()
        webView = null

        // Removes the listeners before cancelling, so a cancelled animator cannot write heights
        // into a toolbar whose view is gone.
        toolbarAnimator?.removeAllUpdateListeners()
        toolbarAnimator?.cancel()
        toolbarAnimator = null
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    /**
     * When hidden, loading stops only if a real page is open, meaning the URL is non-empty and not
     * about:blank; Forward is disabled and Back follows visibility. Showing again re-arms
     * shouldClearHistory.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (!webView?.url.isNullOrEmpty() && TextUtils.equals("about:blank", webView?.url) == false) {
                webView?.stopLoading()
            }
            webView?.hide()
            listener?.setForwardEnabled(false)
        } else {
            webView?.show()
            shouldClearHistory = true
        }
        listener?.setBackEnabled(!hidden)
    }

    /**
     * The selected item is always passed on to super as well, so the return value is super's, even
     * for items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mainMenuAddBookmarks -> addBookmark()
            R.id.mainMenuBookmarks -> openBookmarks()
            R.id.mainMenuHistory -> openHistory()
            R.id.mainMenuDeskMode -> toggleDesktopMode(item)
            R.id.mainMenuCopyLink -> copyLink()
            R.id.mainMenuSettings -> openSettings()
            R.id.mainMenuShare -> sharePage()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        // The checkmark is read from the stored web_desktop_mode preference, the same key that
        // toggleDesktopMode writes and loadUrl reads.
        menu?.findItem(R.id.mainMenuDeskMode)?.also { it.isChecked = SharedPrefs.getInstance().getBoolean("web_desktop_mode") }
    }

    /**
     * Permission results are handed to WebPermissions, which also issues the download permission
     * request from the download button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WebPermissions.handlePermissionResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * initViews has to run before loadUrl, because it creates the WebView that loadUrl drives; the
     * argument URL is loaded with its stored source, or with the "   ----inner" marker when none
     * is present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        presenter.attachView(this)
        val args = arguments
        if (args != null) {
            val url: String? = args.getString(ARGUMENT_URL)
            if (url != null) {
                tvSearch.text = url
                loadUrl(url, source =arguments?.getString(ARGUMENT_SOURCE) ?: "   ----inner")
            }
        }
        listener?.setBackEnabled(true)
    }

    /**
     * Page scripts reach this method as downloader.processVideo, because configureWebSettings
     * registers the fragment under that name.
     */
    @JavascriptInterface
    fun processVideo(url: String, param:String) {
        // Called on the WebView's script thread; the dialog is shown on the main thread.
        activity?.runOnUiThread { showFacebookDialog(url) }
    }

    override fun showEmptyDownloads() {
        activity?.apply {
            if (!TextUtils.isEmpty(webView?.url)) {
                val uri = Uri.parse(webView?.url)
                Analytics.logEvent("omni_report_issue_url", "url", uri?.host ?:"")
            }
            ReportDialog(this, {
                with(AlertDialog.Builder(this)){
                    setTitle(R.string.dialog_report_thank_for_feedback)
                    setMessage(this@WebFragment.getString(R.string.dialog_report_content,if(TextUtils.isEmpty(webView?.url)) this@WebFragment.getString(R.string.dialog_report_quickly) else Uri.parse(webView?.url)?.host ?: this@WebFragment.getString(R.string.dialog_report_quickly)))
                    setPositiveButton(R.string.finish_popup_dialog_ok) { dialog, _ -> dialog.dismiss() }
                    show()
                }
            }).show()
        }
    }

    override fun goForward() {
        if (webView?.canGoForward() == true) {
            webView?.goForward()
        }
    }

    /**
     * Back is handled in three stages: close full-screen video, step back in WebView history, or
     * otherwise clear the page, disable both host buttons and return false so the caller handles
     * Back itself.
     */
    override fun canGoBack(): Boolean {
        if (customView != null) {
            exitCustomView()
            return true
        }
        if (webView != null && webView?.canGoBack() == true) {
            // hideToolbar expands the toolbar to full height (see onToolbarVisibility), so it is
            // visible again after going back.
            hideToolbar()
            webView?.goBack()
            return true
        }
        clearWebView()
        listener?.setForwardEnabled(false)
        listener?.setBackEnabled(false)
        return false
    }

    override fun showBookmarkAdded(entity: BookMarkEntity) {
        Toast.makeText(activity, getString(R.string.main_add_book_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * Sizes the fakeStatusBar spacer to the given pixel height at full width.
     */
    override fun setStatusBarHeight(height: Int) {
        fakeStatusBar.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
    }

    override fun showBookmarkFailed() {
        Toast.makeText(activity, getString(R.string.main_add_book_repeat), Toast.LENGTH_SHORT).show()
    }

    /**
     * The lambda passed to DownloadSelectDialog removes the same list from the presenter.
     */
    override fun showDownloads(list: List<DownloadInfo>) {
        activity?.apply {
            DownloadSelectDialog(this, list = list) {
                presenter.removeDownloads(list)
            }.show()
        }
    }

    override fun showYoutubeNotice() {
        // Requires an attached activity; the !! throws otherwise.
        YoutubeTipsDialog(activity!!).show()
    }

    override fun getDefaultTitle(): String = pageTitle

    override fun getDefaultSubtitle(): String? = pageUrl

    /**
     * Posting to progressBar's queue moves the work to the UI thread, and the null check skips it
     * once the synthetic ivDownload view is gone. The animation starts only when canClick is true;
     * the not-loading state stops it and shows the disabled icon.
     */
    override fun updateDownloadState(loading: Boolean, canClick: Boolean) {
        progressBar.post {
            if (ivDownload == null) {
                return@post
            }
            if (loading) {
                ivDownload.setImageResource(R.drawable.download_frame_anim)
                if (canClick) {
                    // The cast only holds because download_frame_anim was set on the line above.
                    loadingAnimation = ivDownload.drawable as AnimationDrawable
                    loadingAnimation!!.start()
                }
            } else {
                if (loadingAnimation != null && loadingAnimation?.isRunning == true) {
                    loadingAnimation?.stop()
                }
                ivDownload.setImageResource(R.mipmap.web_download_disable)
            }
        }
    }

    override fun loadUrl(url: String, source: String) {
        if (!isAdded) return
        val uri = Uri.parse(url)
        val host = uri.host
        if (!AppUtils.HOST_LIST.contains(host)) {
            Analytics.logEvent("omni_load_url", "url", host + " " + source)
        }
        tvSearch.setText(url)
        webView?.show()
        webView?.setDesktopMode(SharedPrefs.getInstance().getBoolean("web_desktop_mode"))
        webView?.loadUrl(url)
    }

    override fun getScreenName(): String = "WebFragment"

    /**
     * Drops history before loading, so the cleared page leaves no entries for canGoBack to find.
     */
    fun clearWebView() {
        webView?.clearHistory()
        webView?.loadUrl("")
    }

    /**
     * Requires arguments; create always stores the tab id as a String.
     */
    fun getTabId(): Any? = arguments!!.get(ARGUMENT_TAB_ID)

    private fun addBookmark() = presenter.addBookmark(pageUrl, pageTitle)

    /**
     * An empty pageUrl, meaning no page has finished or been titled yet, shows a toast instead of
     * copying.
     */
    private fun copyLink() {
        if (TextUtils.isEmpty(pageUrl)) {
            Toast.makeText(activity, R.string.main_menu_url_empty, Toast.LENGTH_SHORT).show()
        } else {
            ClipboardUtil.copyToClipboard(activity!!, pageUrl)
            Toast.makeText(activity, R.string.main_copy_success, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the configured WebSettings. JavaScript, DOM storage, wide viewport and zoom without
     * on-screen controls are enabled, and on API 21+ mixed content is always allowed; the fragment
     * itself is exposed to page scripts as "downloader".
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureWebSettings(webView: WebView) =
        webView.settings.apply {
            setSupportMultipleWindows(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            useWideViewPort = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            webView.addJavascriptInterface(this@WebFragment, "downloader")
        }

    /**
     * Despite its name, this expands the toolbar: false tells onToolbarVisibility to animate from
     * 0 to full height.
     */
    private fun hideToolbar() {
        onToolbarVisibility(false)
    }

    /**
     * Sets up the toolbar as the action bar, then the search, reload/stop and download controls,
     * then the WebView; settings and clients are applied only once the WebView is in the frame.
     */
    private fun initViews() {
        setHasOptionsMenu(true)
        activity?.setSupportActionBar(toolbar)

        val args = arguments
        if (args != null) {
            // Arguments made by create always contain the icon; the cast throws if the key is
            // missing.
            ivSearch.setImageResource(args.get(ARGUMENT_TOOLBAR_ICON_RES) as Int)
        }

        // Opens SearchActivity with request code 201 and the current text; the chosen URL comes
        // back through onActivityResult.
        tvSearch.setOnClickListener { SearchActivity.startWithUrl(activity!!, this, 201, tvSearch.text.toString()) }

        ivLoad.setOnClickListener {
            // The tag set by onProgressChanged decides the action: status_refresh reloads when a
            // URL is shown, and any other value stops loading.
            if ("status_refresh" == ivLoad.tag) {
                if (!TextUtils.isEmpty(tvSearch.text.toString()))
                    webView?.reload()
            } else {
                webView?.stopLoading()
            }
        }

        // Only the first click in each one-second window gets through; the subscription is handed
        // to the presenter, which owns its disposal.
        presenter.addDisposable(ivDownload.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ WebPermissions.requestDownloadPermission(this) }, {
                    Logger.logError("WebFragment", "onDownloadClick, error=$it")
                }
                ))
        // Built on the application context; the subclass watches vertical swipes to expand or
        // collapse the toolbar.
        webView = object : WebView(App.context) {
            private val touchSlop: Int
            private var touchDownY = 0f

            init {
                val configuration = ViewConfiguration.get(App.context)
                touchSlop = configuration.scaledTouchSlop
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> touchDownY = event.y
                    MotionEvent.ACTION_UP -> {
                        val touchUpY = event.y
                        // dy is positive when the finger moved down. For example, with a touchSlop
                        // of 8 px the thresholds are more than 96 px down, or more than 24 px up,
                        // and a scrollY under 30 px counts as near the top.
                        val dy = touchUpY - touchDownY
                        // A long downward swipe or a page near its top restores the toolbar; a clear upward swipe collapses it
                        if (dy > touchSlop * 12) {
                            hideToolbar()
                        } else if ((webView?.scrollY ?: 0) < 30) {
                            hideToolbar()
                        } else if (dy < 0 && Math.abs(dy) > touchSlop * 3) {
                            showToolbar()
                        }
                    }
                }
                return super.onTouchEvent(event)
            }
        }
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        webView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        frame.addView(webView)
        configureWebSettings(webView!!)
        setWebClients(webView!!)
    }

    /**
     * Plain substring test, so any URL containing twitter.com anywhere matches, including in its
     * query.
     */
    private fun isTwitter(url: String): Boolean {
        if (url.contains("twitter.com")) return true
        return false
    }

    private fun mayBeMediaUrl(url: String): Boolean {
        val source = url
        return !(source.contains(".js") ||
                source.contains(".png") ||
                source.contains(".jpg") ||
                source.contains(".php") ||
                source.contains("twitter.com") ||
                source.contains("video.twimg.com"))
    }

    /**
     * true collapses the toolbar from full height to 0 and hides the bottom bar; false expands it
     * back and shows the bottom bar. The full height is cached in toolbar.tag on the first call,
     * so that call needs the toolbar laid out at full height.
     */
    private fun onToolbarVisibility(visibility: Boolean) {
        if (toolbar.tag == null) {
            toolbar.tag = toolbar.height
        }
        // A request made while an animation is running is dropped, not queued.
        if (toolbarAnimator != null && toolbarAnimator?.isRunning == true) {
            return
        }
        val toolbarHeight = toolbar.tag as Int
        toolbarHeight.let {
            // Returns early when the toolbar is already in the requested state, so the bottom bar
            // is not toggled again.
            if (visibility && toolbar.height == 0) {
                return@let
            }
            if (!visibility && toolbar.height == it) {
                return@let
            }
            if (visibility) {
                listener?.hideBottomBar()
            } else {
                listener?.showBottomBar()
            }
            val params = toolbar.layoutParams as LinearLayout.LayoutParams
            toolbar.layoutParams = params

            if (visibility) {
                progressBar.gone()
            } else {
                progressBar.hide()
            }

            // For example, with a cached height of 168 px, true animates 168→0 and false animates
            // 0→168, over 300 ms in both cases.
            toolbarAnimator = ValueAnimator.ofInt(if (visibility) it else 0, if (visibility) 0 else it)
            toolbarAnimator?.addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                params.height = value
                toolbar.layoutParams = params
            }
            toolbarAnimator?.duration = 300
            toolbarAnimator?.start()
        }
    }

    /**
     * Records the page with its favicon URL from UrlUtils and the current time in milliseconds.
     */
    private fun saveHistory(title: String, url: String) {
        val iconUrl = UrlUtils.getFaviconUrl(url)
        val currentTime = System.currentTimeMillis()
        val bean = HistoryBean(url, title, iconUrl, currentTime)
        presenter.saveHistory(bean)
    }

    /**
     * Full-screen immersive mode hides the status and navigation bars and, above KitKat, adds
     * sticky immersion. Leaving full screen restores the normal window: on API 21+ with a
     * transparent status bar that the content draws behind, and on API 19–20 with a translucent
     * one.
     */
    private fun setFullScreenMode(fullscreen: Boolean, immersive: Boolean) {
        activity?.window?.run {
            if (fullscreen) {
                if (immersive) {
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }
                } else {
                    decorView.systemUiVisibility = 0
                }
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                decorView.systemUiVisibility = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBarColor = Color.TRANSPARENT
                    decorView.systemUiVisibility = (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
            }
        }
    }

    /**
     * Places the page's video view in a FullScreenHolder attached to the window's decor view, so
     * it covers the whole window, toolbar included; this requires an attached activity.
     */
    private fun showCustomView(view: View) {
        val decorView = activity?.window?.decorView as FrameLayout?
        fullScreenContainer = FullScreenHolder(activity!!)
        fullScreenContainer?.addView(view, FULL_SCREEN_PARAMS)
        decorView?.addView(fullScreenContainer, FULL_SCREEN_PARAMS)
    }

    private fun setWebClients(webView: WebView) {
        webView.webChromeClient = object : WebChromeClient() {
            // Ignored unless resumed. At 100 the button switches to refresh mode; below 100 it
            // shows progress and switches to stop mode, and the tag records the mode for the
            // ivLoad click handler.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (!isResumed) return
                if (newProgress == 100) {
                    progressBar.hide()
                    ivLoad.setImageResource(R.drawable.web_refresh)
                    ivLoad.tag = "status_refresh"
                } else {
                    progressBar.show()
                    progressBar.progress = newProgress
                    if ("status_refresh" == ivLoad.tag) {
                        ivLoad.setImageResource(R.drawable.web_delete)
                        ivLoad.tag = "status_stop"
                    }
                }
            }

            // A title for the same originalUrl only updates pageTitle. A new originalUrl is
            // treated as a new page: the bar text changes, history is saved, earlier download
            // results are cleared, the download icon resets, and twitter.com page URLs are passed
            // straight to the presenter.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!isResumed) return
                if (TextUtils.equals("about:blank", view?.url)) return
                if (TextUtils.equals(pageUrl, view?.originalUrl)) {
                    pageTitle = title ?: ""
                } else {
                    pageTitle = title ?: ""
                    pageUrl = view?.originalUrl ?: ""

                    if (!TextUtils.isEmpty(pageUrl)) {
                        tvSearch.setText(pageUrl)
                        tvSearch.clearFocus()
                    }
                    // History stores view.url, while pageUrl holds view.originalUrl; the two
                    // differ after a redirect.
                    saveHistory(title ?: "", view?.url ?: "")
                    presenter.clearDownloads()
                    updateDownloadState(false, true)
                    if (isTwitter(pageUrl)) {
                        presenter.interceptUrl(pageUrl, pageTitle, pageUrl)
                    }
                }
            }

            override fun onHideCustomView() {
                exitCustomView()
            }

            // The WebView is hidden first. If a custom view is already showing, the new one is
            // refused through its callback; otherwise the view is mounted, the window goes
            // immersive and the state is saved for exitCustomView.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                if (view == null) return
                webView.visibility = View.GONE
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                showCustomView(view)
                setFullScreenMode(true, true)
                customView = view
                customViewCallback = callback
                fullScreenContainer?.apply { visibility = View.VISIBLE }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Runs when history changes; if the clear-history flag is armed, it is disarmed and
            // history is cleared, so the current page becomes the first entry.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (!isResumed) return
                if (shouldClearHistory) {
                    shouldClearHistory = false
                    view?.clearHistory()
                }
            }

            // Each subresource apart from about:blank goes to the presenter together with the
            // current page URL; view and url are assumed non-null.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                if (!isResumed) return
                if (TextUtils.equals("about:blank", url)) return
                presenter.onLoadResource(view!!, url!!, pageUrl)
            }

            // Takes the final title and URL from the view, hands the finished page to the
            // presenter, and updates Forward only while the fragment is visible.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isResumed) return
                if (view == null || url == null) return
                if (TextUtils.equals("about:blank", url)) return
                pageTitle = view.title
                pageUrl = url
                if (!TextUtils.isEmpty(pageUrl)) {
                    tvSearch.setText(pageUrl)
                    tvSearch.clearFocus()
                }
                presenter.onInterceptResource(view, url, pageUrl)
                if (!isHidden) {
                    listener?.setForwardEnabled(view.canGoForward())
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (!isResumed) return
                if (TextUtils.equals("about:blank", url)) return
                // A new load expands the toolbar (see hideToolbar) and shows the progress bar.
                hideToolbar()
                progressBar.show()
            }

            // WebView calls this off the UI thread, so the presenter call is posted to the view's
            // thread. The response is never replaced: every URL loads normally, and a likely media
            // URL is only reported.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                if (mayBeMediaUrl(url ?: "")) {
                    if (!isResumed || view == null) return super.shouldInterceptRequest(view, url)
                    view.post { presenter.interceptUrl(url!!, pageTitle, pageUrl) }
                }
                return super.shouldInterceptRequest(view, url)

            }

            // http and https links load in the WebView; market: links open through
            // AppUtils.openMarket; every other scheme, and any null request or URL, is consumed
            // without loading.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request == null) {
                    return true
                } else {
                    val url: Uri? = request.url
                    if (url == null) {
                        return true
                    } else {
                        if (url.toString().startsWith("http") || url.toString().startsWith("https:")) {
                            return super.shouldOverrideUrlLoading(view, request)
                        } else if (url.toString().startsWith("market:")) {
                            AppUtils.openMarket(App.context, url.toString())
                        }
                        return true
                    }
                }

            }

            // The older String overload applies the same scheme rules as the WebResourceRequest
            // version.
            override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
                if (s == null) {
                    return true
                } else {
                    return if (s.startsWith("http") || s.startsWith("https:")) {
                        super.shouldOverrideUrlLoading(view, s)
                    } else {
                        if (s.startsWith("market:")) {
                            AppUtils.openMarket(App.context, s)
                        }
                        true
                    }

                }

            }
        }

    }

    fun handleClipText(content: String) {
        if (content.contains("https://") && content.contains("twitter.com")) {
            //是推特链接
            presenter.interceptUrl(content, pageTitle, pageUrl)
        }
    }

    /**
     * The check is on pageTitle, so a page with a URL but no title yet shows the empty toast.
     */
    private fun sharePage() {
        if (TextUtils.isEmpty(pageTitle)) {
            Toast.makeText(activity, R.string.main_menu_url_empty, Toast.LENGTH_SHORT).show()
        } else {
            shareDynamicLink(pageTitle, Uri.parse(pageUrl))
        }
    }

    /**
     * Flips the stored preference, applies it to the WebView and reloads, then saves it, so the
     * menu, the next loadUrl and onPrepareOptionsMenu all agree.
     */
    private fun toggleDesktopMode(item: MenuItem) {
        val desktop = !SharedPrefs.getInstance().getBoolean("web_desktop_mode")
        item.isChecked = desktop
        webView?.setDesktopMode(desktop)
        webView?.reload()
        SharedPrefs.getInstance().putBoolean("web_desktop_mode", desktop)
    }

    /**
     * Does nothing without a custom view. Otherwise it forces portrait, removes the holder from
     * the decor view, restores the normal window, and notifies the page's callback before showing
     * the WebView again; it requires an attached activity.
     */
    private fun exitCustomView() {
        if (customView == null) return
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        customView!!.visibility = View.GONE
        if (fullScreenContainer != null) {
            (fullScreenContainer?.parent as ViewGroup).removeView(fullScreenContainer)
            fullScreenContainer?.removeAllViews()
        }
        fullScreenContainer = null
        setFullScreenMode(false, false)
        customView = null
        customViewCallback?.onCustomViewHidden()
        webView?.visibility = View.VISIBLE
    }

    /**
     * Offers three actions for a URL that page script reported: cancel, play in PlayerActivity, or
     * download, which clears earlier results before handing the URL to the presenter.
     */
    private fun showFacebookDialog(url: String) {
        activity?.also {
            with(AlertDialog.Builder(it)) {
                setMessage(getString(R.string.main_facebook_find_video))
                setPositiveButton(R.string.main_facebook_cancel) { dialog, _ -> dialog.cancel() }
                setNeutralButton(R.string.main_facebook_play) { dialog, _ ->
                    PlayerActivity.startFromUrl(it, url, getString(R.string.player_title_facebook))
                    dialog.cancel()
                }
                setNegativeButton(R.string.main_facebook_download) { dialog, _ ->
                    presenter.clearDownloads()
                    presenter.interceptUrl(url, pageTitle, pageUrl)
                    dialog.cancel()
                }

                create().show()
            }
        }
    }

    /**
     * Despite its name, this collapses the toolbar to 0 height and hides the bottom bar (see
     * onToolbarVisibility).
     */
    private fun showToolbar() {
        onToolbarVisibility(true)
    }

    /**
     * Implemented by the host activity; the fragment drives the host's back/forward buttons and
     * bottom bar through it.
     */
    interface WebFragmentListener {
        fun setForwardEnabled(enabled: Boolean)
        fun setBackEnabled(enabled: Boolean)
        fun hideBottomBar()
        fun showBottomBar()
    }


    companion object WebFragmentFactory {
        private const val ARGUMENT_URL = "argument_url"
        private const val ARGUMENT_TAB_ID = "argument_tab_id"
        private const val ARGUMENT_TOOLBAR_ICON_RES = "argument_toolbar_icon_res"
        private const val ARGUMENT_SOURCE = "argument_source"
        /**
         * One shared instance is used for both the holder and its child in showCustomView.
         */
        private val FULL_SCREEN_PARAMS = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        /**
         * The default source is the same "   ----inner" marker that onViewCreated falls back to;
         * the icon is always stored, which initViews relies on.
         */
        fun create(url: String, tabId: String,source:String = "   ----inner", @DrawableRes iconRes: Int = R.mipmap.main_search): WebFragment {
            val bundle = Bundle()
            bundle.putString(ARGUMENT_URL, url)
            bundle.putString(ARGUMENT_TAB_ID, tabId)
            bundle.putString(ARGUMENT_SOURCE, source)
            bundle.putInt(ARGUMENT_TOOLBAR_ICON_RES, iconRes)
            return WebFragment().apply { arguments = bundle }
        }
    }

}
