/*
 * Builds the settings screen as titled sections in a QMUI group list. It reads each current value
 * from SharedPrefs and writes changes back through switch listeners, an activity result and choice
 * dialogs. onCreate sets up window transitions, the banner ad and the presenter, which sends cache
 * sizes back through the SettingsCacheView callbacks showCacheSizes and showCleanResult. initViews
 * loads the cache labels and search-engine names that the dialogs read later. setupViews adds the
 * sections in a fixed order, and onDestroy releases the ad view and the presenter.
 */
package com.eldavik.free.videodownloader.pro.ui.settings

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.shareDynamicLink
import com.eldavik.free.videodownloader.pro.ui.dialog.LoadingDialog
import com.eldavik.free.videodownloader.pro.ui.dialog.RateDialog
import com.eldavik.free.videodownloader.pro.ui.main.guide.GuideActivity
import com.eldavik.free.videodownloader.pro.ui.settings.about.AboutActivity
import com.eldavik.free.videodownloader.pro.ui.settings.path.FilePathActivity
import com.eldavik.free.videodownloader.pro.ui.settings.policy.PrivacyPolicyActivity
import com.eldavik.free.videodownloader.pro.ui.splash.SplashActivity
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.Arrays

class SettingsActivity : BaseActivity(), SettingsCacheView {
    /**
     * Created on first access, which is the attachView call in onCreate; the same instance later
     * serves clearCache and onDestroy.
     */
    private val settingsPresenter: SettingsContract by lazy { SettingsPresenter() }
    /**
     * The init* methods assign these row views during setupViews. The lateinit ones throw if they
     * are read before that, and the nullable ones are read with ?. or !!.
     */
    private var notificationEnableItem: QMUICommonListItemView? = null
    private lateinit var downloadNotificationEnable: QMUICommonListItemView
    private var downloadLocationItem: QMUICommonListItemView? = null
    private var downloadMaxCountItem: QMUICommonListItemView? = null
    private var wifiOnlyItem: QMUICommonListItemView? = null
    private var helperDownloadMethodItem: QMUICommonListItemView? = null
    private lateinit var usingDefaultVideoPlayerItem: QMUICommonListItemView
    private var clearCacheItem: QMUICommonListItemView? = null
    private var searchEngineItem: QMUICommonListItemView? = null
    private lateinit var shareAppItem: QMUICommonListItemView
    private var rateUsItem: QMUICommonListItemView? = null
    private var feedbackItem: QMUICommonListItemView? = null
    private lateinit var aboutPolicy: QMUICommonListItemView
    private lateinit var aboutUs: QMUICommonListItemView
    private lateinit var swipeBackItem: QMUICommonListItemView

    /**
     * A new dialog is created for each confirmed clear; showCleanResult closes it one second after
     * showing the success message.
     */
    private var cleaningDialog: LoadingDialog? = null
    /**
     * Labels for the clear-cache dialog, null until initViews fills them; updateCacheList
     * dereferences this with !!, so cache-size callbacks need initViews to have run first.
     */
    private var cacheList: Array<String>? = null
    /**
     * One display name per SEARCH_LIST entry at the same index, filled in by initViews;
     * showSearchEngineDialog relies on that index pairing.
     */
    private var searchEngineNames = Array<String>(AppUtils.SEARCH_LIST.size) { "" }
    /**
     * Position of the current engine in SEARCH_LIST; it stays 0 when no entry's host matches, and
     * the last matching entry wins if several match.
     */
    private var searchEngineIndex = 0
    /**
     * Kept only so onDestroy can destroy the banner and drop the reference.
     */
    private var adView: MoPubView? = null

    override fun getScreenName(): String {
        return "SettingsActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        super.initViews()
        // A working copy of the label templates; updateCacheList overwrites its entries in place
        // and re-reads the originals from resources each time.
        cacheList = resources.getStringArray(R.array.setting_cache_list)
        // Host of the currently configured search URL, taken by asking AppUtils.getSearchUrl for
        // the query "a"; the loop compares it with each SEARCH_LIST host.
        val host = Uri.parse(AppUtils.getSearchUrl("a")).host
        for (i in 0 until AppUtils.SEARCH_LIST.size) {
            val url = AppUtils.SEARCH_LIST[i]
            val uri = Uri.parse(url)
            // An entry whose URL has no host throws NullPointerException here and aborts setup.
            searchEngineNames[i] = uri.host?.let { mapEngineHostToEngineName(it) } ?: throw NullPointerException()
            // Example: if the configured host equals the host of SEARCH_LIST[2], searchEngineIndex
            // becomes 2 and that entry is preselected in the dialog.
            if (TextUtils.equals(host, uri.host)) {
                searchEngineIndex = i
            }
        }
    }

    override fun setupViews() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setupToolbar(toolbar)

        // Each init*Group call appends its section to groupListView, so this call order is the
        // order of the sections on screen.
        initDownloadGroup()
        initBrowserGroup()
        initVideoPlayerGroup()
        initSwipeBackGroup()
        initHelperGroup()
        initNotificationGroup()
        initAboutGroup()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Matches the request code passed to FilePathActivity.start in
            // initDownloadGroup.
            2003 -> {
                val path = data?.getStringExtra("intent_path")
                // A missing or empty path leaves both the row and the saved location unchanged;
                // the check also guarantees that path!! below is not null.
                if (!TextUtils.isEmpty(path)) {
                    downloadLocationItem?.detailText = path!!
                    SharedPrefs.getInstance().putString("download_location", path)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // On Lollipop and later the activity finishes with the return transition set in
        // setupTransitions; older versions go through closeActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, because Window.requestFeature is only allowed before
        // any content is added to the window.
        setupTransitions()
        super.onCreate(savedInstanceState)
        initAdBanner()
        // The view is attached before loadCacheSizes so that the presenter has a view to report
        // back to.
        settingsPresenter.attachView(this)
        settingsPresenter.loadCacheSizes()
    }

    private fun initSwipeBackGroup() {
        val switchButton = SwitchCompat(this)
        swipeBackItem = groupListView.createItemView(getString(R.string.settings_enable_swipe_back))
        swipeBackItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        swipeBackItem.addAccessoryCustomView(switchButton)
        // true is passed as the fallback, so swipe-back counts as enabled until the user changes
        // it.
        switchButton.isChecked = SharedPrefs.getInstance().getBoolean("key_is_swipe_back", true)
        // Registered after isChecked is set, so setting the initial state does not trigger a save
        // and restart.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            SharedPrefs.getInstance().putBoolean("key_is_swipe_back", isChecked)
            Toast.makeText(this, R.string.settings_swipe_back_tips, Toast.LENGTH_SHORT).show()
            // The restart waits two seconds so the toast can be seen; restartApp then ends the
            // process.
            switchButton.postDelayed({ restartApp() }, 2000)
        }
        val swipeBackBuilder = QMUIGroupListView.newSection(this)
        swipeBackBuilder.setTitle(getString(R.string.settings_swipe_back))
        swipeBackBuilder
                .addItemView(swipeBackItem, SwipeBackClickListener)
        swipeBackBuilder.addTo(groupListView)
    }

    private fun restartApp() {
        // Relaunches from SplashActivity: an alarm fires this pending intent 100 ms from now, and
        // System.exit(0) then ends the current process.
        val restartIntent = Intent(this, SplashActivity::class.java)
        // FLAG_CANCEL_CURRENT cancels any existing matching pending intent with request code 1
        // before creating the new one.
        val intent = PendingIntent.getActivity(this, 1, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC counts in wall-clock time and does not wake a sleeping device.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent)
        System.exit(0)
    }

    private fun initAdBanner() {
        // Loads the "setting_bottom_banner" placement into the bottom container; the returned view
        // is kept so onDestroy can free it.
        adView = PromotionManager.getInstance().loadBannerAd(findViewById<LinearLayout>(ViewIds.settingsBottomeAdContainer), "setting_bottom_banner")
    }


    private fun setupTransitions() {
        // Transitions are configured only on Lollipop and later; older devices keep the default
        // window animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content transitions must be requested so that the enter and return transitions set
            // below take effect.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            val enterTransition = Explode()
            enterTransition.duration = 500
            window.enterTransition = enterTransition
            val returnTransition = Slide()
            // The return slide runs toward the end edge on Marshmallow and later and toward the
            // right edge below that, taking 500 ms like the enter transition.
            returnTransition.slideEdge = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Gravity.END
            } else {
                Gravity.RIGHT
            }
            returnTransition.duration = 500
            window.returnTransition = returnTransition
        }
    }

    private fun initBrowserGroup() {
        // Both items must exist before they are added, because addItemView receives the current
        // field values.
        initClearCacheItem()
        initSearchEngineItem()
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.setting_browser_hint))
        groupBuilder
                .addItemView(clearCacheItem, View.OnClickListener { showClearCacheDialog() })
                .addItemView(searchEngineItem, View.OnClickListener { showSearchEngineDialog() })
        groupBuilder.addTo(groupListView)
    }

    private fun initClearCacheItem() {
        clearCacheItem = groupListView.createItemView(getString(R.string.setting_browser_clear_cache))
        // Shows a loading spinner until showCacheSizes swaps it for a chevron.
        clearCacheItem?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        val progressBar = QMUILoadingView(this)
        clearCacheItem?.addAccessoryCustomView(progressBar)
    }

    private fun initSearchEngineItem() {
        val searchEngine = AppUtils.getSearchUrl("a")
        // Uses the same host-to-name mapping as initViews; a search URL without a host throws
        // NullPointerException.
        val textName = mapEngineHostToEngineName(Uri.parse(searchEngine).host
                ?: throw NullPointerException())
        searchEngineItem = createDetailItem(getString(R.string.setting_browser_search_engine), textName)
    }

    private fun initDownloadGroup() {
        // The rows are created first because the builder below dereferences the location and
        // max-count rows with !!.
        initDownloadLocationItem()
        initMaxThreadItem()
        initWifiOnlyItem()
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.setting_download_hint))
        // The location row opens FilePathActivity for a result. Tapping the Wi-Fi row posts an
        // event, while only its switch saves the preference.
        groupBuilder.addItemView(downloadLocationItem!!, View.OnClickListener { FilePathActivity.start(this, 2003) })
                .addItemView(downloadMaxCountItem!!, View.OnClickListener { showThreadCountDialog() })
                .addItemView(wifiOnlyItem, DownloadWifiClickListener)
        groupBuilder.addTo(groupListView)
    }

    private fun initWifiOnlyItem() {
        // Defaults to Wi-Fi-only when nothing is stored.
        val downloadOnlyWifi = SharedPrefs.getInstance().getBoolean("key_is_only_wifi", true)
        wifiOnlyItem = createWifiSwitchItem((getString(R.string.setting_download_wifi)), downloadOnlyWifi)
    }

    private fun initMaxThreadItem() {
        // Stored as the count itself, 5 if unset, and shown as text; showThreadCountDialog reads
        // and writes the same key.
        val count = SharedPrefs.getInstance().getInt("key_max_network_thread_count", 5)
        downloadMaxCountItem = createDetailItem(getString(R.string.setting_download_max_count), count.toString())
    }

    private fun initDownloadLocationItem() {
        // Shows the directory from AppUtils.getDownloadDirectory; onActivityResult replaces this
        // text after a new path is picked.
        val savePath = AppUtils.getDownloadDirectory()
        downloadLocationItem = createDetailItem(getString(R.string.setting_download_location), savePath)
    }

    private fun initVideoPlayerGroup() {
        // true is the fallback, so the default player stays on until the user turns it off.
        val usingDefaultVideoPlayer = SharedPrefs.getInstance().getBoolean("key_using_default_video_player", true)
        usingDefaultVideoPlayerItem = createVideoPlayerSwitchItem((getString(R.string.settings_using_default_video_player)), usingDefaultVideoPlayer, "")
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.settings_video_player))
        // Taps on the row go to VideoPlayerClickListener, while the switch saves the choice
        // through DefaultPlayerListener.
        groupBuilder.addItemView(usingDefaultVideoPlayerItem, VideoPlayerClickListener)
        groupBuilder.addTo(groupListView)
    }

    private fun initHelperGroup() {
        initHelperDownloadItem()
        // Both helper rows open GuideActivity, passing 0 for the first row and 1 for this one.
        val downloadMethodItem = createNormalItem(getString(R.string.setting_helper_download_method_twitter))
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.setting_helper_hint))
        groupBuilder.addItemView(helperDownloadMethodItem, View.OnClickListener { GuideActivity.start(this, 0) })
                .addItemView(downloadMethodItem, View.OnClickListener { GuideActivity.start(this, 1) })
        groupBuilder.addTo(groupListView)
    }

    private fun initHelperDownloadItem() {
        helperDownloadMethodItem = createNormalItem(getString(R.string.setting_helper_download_method))
    }


    private fun initNotificationGroup() {
        // The notification switch starts or stops FloatWindowService through
        // NotificationEnableListener each time it changes.
        initNotificationItem()
        initDownloadNotificationItem()
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.setting_notification))
        groupBuilder.addItemView(notificationEnableItem, NotificationItemClickListener)
                .addItemView(downloadNotificationEnable, DownloadNotificationClickListener)
        groupBuilder.addTo(groupListView)
    }


    private fun initNotificationItem() {
        val enableNotification = SharedPrefs.getInstance().getBoolean("notification_enable", true)
        notificationEnableItem = createNotificationSwitchItem((getString(R.string.setting_enable_notification)), enableNotification, getString(R.string.setting_notification_download_task_hint))
    }

    private fun initDownloadNotificationItem() {
        // The stored key records disabling, so the switch shows its inverse; with nothing stored
        // the fallback is false, so the switch starts on.
        downloadNotificationEnable = createDownloadNotificationSwitchItem((getString(R.string.setting_enable_download_notification)), !SharedPrefs.getInstance().getBoolean("key_download_notification_disable", false), "")
    }


    private fun initAboutGroup() {
        initShareAppItem()
        initRateUsItem()
        initFeedbackItem()
        initAboutPolicyItem()
        initAboutUsItem()
        val groupBuilder = QMUIGroupListView.newSection(this)
        groupBuilder.setTitle(getString(R.string.setting_about_hint))
        // Shares a dynamic link built from the app name and the URI of the app's store page.
        groupBuilder.addItemView(shareAppItem, View.OnClickListener {
            shareDynamicLink(getString(R.string.app_name), Uri.parse("https://play.google.com/store/apps/details?id=com.eldavik.free.videodownloader.pro"))
        })
                .addItemView(rateUsItem, View.OnClickListener { RateDialog(this).show() })
                .addItemView(feedbackItem, FeedbackClickListener)
                .addItemView(aboutPolicy, View.OnClickListener {
                    // The row's title TextView is passed as the shared element;
                    // initAboutPolicyItem gave it a transition name.
                    PrivacyPolicyActivity.launcher.start(this, aboutPolicy.textView)
                })
                .addItemView(aboutUs, View.OnClickListener { AboutActivity.start(this, aboutUs.textView) })
        groupBuilder.addTo(groupListView)
    }


    private fun initAboutUsItem() {
        aboutUs = createNormalItem(getString(R.string.setting_about_us))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name is the about label string; it is set only where shared-element
            // transitions exist.
            aboutUs.textView.transitionName = getString(R.string.about_label)
        }
    }

    private fun initFeedbackItem() {
        feedbackItem = createNormalItem(getString(R.string.setting_feedback))
    }

    private fun initAboutPolicyItem() {
        aboutPolicy = createNormalItem(getString(R.string.setting_privacy_policy))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aboutPolicy.textView.transitionName = getString(R.string.setting_privacy_policy)
        }
    }

    private fun initRateUsItem() {
        rateUsItem = createNormalItem(getString(R.string.setting_about_rate_us))
    }

    private fun initShareAppItem() {
        shareAppItem = createNormalItem(getString(R.string.setting_share_app))
    }

    private fun showClearCacheDialog() {
        val builder = QMUIDialog.MultiCheckableDialogBuilder(this)
        // Both cache entries start checked; their labels come from cacheList, with the sizes
        // filled in by updateCacheList.
        builder.setCheckedItems(intArrayOf(0, 1))
        builder.setTitle(R.string.setting_dialog_clear_cache_title)
        builder.addItems(cacheList, null)
        builder.addAction(getString(R.string.setting_dialog_cancel), DismissDialogListener)
        builder.addAction(getString(R.string.setting_dialog_clear)) { dialog: QMUIDialog, _: Int ->
            val length = builder.checkedItemIndexes.size
            dialog.dismiss()
            if (length <= 0) {
                return@addAction
            }
            // A new LoadingDialog stays up while the presenter clears the checked indexes;
            // showCleanResult closes it later.
            cleaningDialog = LoadingDialog(this)
            cleaningDialog?.show()
            settingsPresenter.clearCache(builder.checkedItemIndexes)
        }
        builder.show()
    }

    private fun updateCacheList(appCacheSize: Long, webViewCacheSize: Long) {
        // Fresh templates are needed because the cacheList entries are already formatted, so
        // formatting them again would find no placeholder.
        val realList = resources.getStringArray(R.array.setting_cache_list)
        // For example, the template at index 0 gets FileUtils.formatFileSize(appCacheSize)
        // inserted where it takes an argument.
        cacheList!![0] = String.format(realList[0], FileUtils.formatFileSize(appCacheSize))
        cacheList!![1] = String.format(realList[1], FileUtils.formatFileSize(webViewCacheSize))
        val message = "updateCacheList " + Arrays.toString(cacheList)
    }

    override fun showCacheSizes(appCacheSize: Long, webViewCacheSize: Long) {
        updateCacheList(appCacheSize, webViewCacheSize)
        clearCacheItem?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        // The row shows the combined size: for example, 1024 bytes of app cache plus 2048 bytes of
        // WebView cache are passed as 3072 to formatFileSize.
        clearCacheItem?.detailText = FileUtils.formatFileSize(appCacheSize + webViewCacheSize)
    }

    override fun showCleanResult(appCacheSize: Long, webViewCacheSize: Long) {
        // The success message stays visible for one second before groupListView.postDelayed
        // dismisses the dialog.
        cleaningDialog?.setMessage(getString(R.string.setting_dialog_cleaning_success))
        groupListView.postDelayed({ cleaningDialog?.dismiss() }, 1000)
        // Refreshes both dialog labels and the row total with the sizes passed in.
        updateCacheList(appCacheSize, webViewCacheSize)
        clearCacheItem?.detailText = FileUtils.formatFileSize(appCacheSize + webViewCacheSize)
    }

    private fun showSearchEngineDialog() {
        val builder = QMUIDialog.CheckableDialogBuilder(this)
        // Preselects the engine that initViews found or that was last picked here.
        builder.setCheckedIndex(searchEngineIndex)
        builder.setTitle(R.string.setting_dialog_search_engine)
        builder.addItems(searchEngineNames) { dialog, index ->
            searchEngineIndex = index
            searchEngineItem?.detailText = searchEngineNames[index]
            SharedPrefs.getInstance().putString("search_url", AppUtils.SEARCH_LIST[index])
            dialog.dismiss()
        }
        builder.show()
    }

    private fun showThreadCountDialog() {
        val checkIndex = SharedPrefs.getInstance().getInt("key_max_network_thread_count", 5)
        val textList = resources.getStringArray(R.array.setting_thread_count_list)
        val builder = QMUIDialog.CheckableDialogBuilder(this)
        // Counts are stored starting at 1 and dialog indexes start at 0: a stored 5 preselects
        // index 4.
        builder.setCheckedIndex(checkIndex - 1)
        builder.setTitle(R.string.settings_max_network_thread_count)
        builder.addItems(textList) { dialog, index ->
            val switchIndex = index + 1
            SharedPrefs.getInstance().putInt("key_max_network_thread_count", switchIndex)
            downloadMaxCountItem?.detailText = switchIndex.toString()
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     *  一些 UI 方法
     */
    private fun createNotificationSwitchItem(title: String, checked: Boolean, detail: String): QMUICommonListItemView {
        val switchButton = SwitchCompat(this)
        val item = groupListView.createItemView(title)
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        item.addAccessoryCustomView(switchButton)
        // The state is set before the listener is attached, so building the row does not run
        // NotificationEnableListener, which would write the preference and start
        // FloatWindowService.
        switchButton.isChecked = checked
        switchButton.setOnCheckedChangeListener(NotificationEnableListener)
        return item
    }

    private fun createDownloadNotificationSwitchItem(title: String, checked: Boolean, detail: String): QMUICommonListItemView {
        val switchButton = SwitchCompat(this)
        val item = groupListView.createItemView(title)
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        item.addAccessoryCustomView(switchButton)
        switchButton.isChecked = checked
        // NotificationDisableListener receives the switch state and stores its inverse.
        switchButton.setOnCheckedChangeListener(NotificationDisableListener)
        return item
    }

    private fun createVideoPlayerSwitchItem(title: String, checked: Boolean, detail: String): QMUICommonListItemView {
        val switchButton = SwitchCompat(this)
        val item = groupListView.createItemView(title)
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        item.addAccessoryCustomView(switchButton)
        switchButton.isChecked = checked
        // As in the other switch rows, the state is set before DefaultPlayerListener is attached.
        switchButton.setOnCheckedChangeListener(DefaultPlayerListener)
        return item
    }

    private fun createWifiSwitchItem(title: String, checked: Boolean, detail: String? = null): QMUICommonListItemView {
        val switchButton = SwitchCompat(this)
        val item = groupListView.createItemView(title)
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
        item.addAccessoryCustomView(switchButton)
        switchButton.isChecked = checked
        // WifiOnlyListener saves the switch state, separately from the click listener that the row
        // gets in initDownloadGroup.
        switchButton.setOnCheckedChangeListener(WifiOnlyListener)
        return item
    }

    private fun createDetailItem(title: String, detailText: String): QMUICommonListItemView {
        val item = groupListView.createItemView(title)
        // Vertical orientation puts the detail text under the title, and a single line ending in
        // an ellipsis keeps long paths from wrapping.
        item.orientation = QMUICommonListItemView.VERTICAL
        item.detailText = detailText
        item.detailTextView.setTextColor(ContextCompat.getColor(this, R.color.black_B0B3BF))
        item.detailTextView.textSize = 12.0f
        item.detailTextView.maxLines = 1
        item.detailTextView.ellipsize = TextUtils.TruncateAt.END
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        return item
    }

    private fun createNormalItem(title: String): QMUICommonListItemView {
        val item = groupListView.createItemView(title)
        item.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        return item
    }


    private fun mapEngineHostToEngineName(host: String): String {
        // Checks the substrings in this order and takes the first match; a host that matches none
        // of them gets the Google name.
        val name = when {
            host.contains("baidu") -> R.string.settings_search_engine_baidu
            host.contains("goole") -> R.string.settings_search_engine_google
            host.contains("bing") -> R.string.settings_search_engine_bing
            host.contains("naver") -> R.string.settings_search_engine_naver
            host.contains("yahoo") -> R.string.settings_search_engine_yahoo
            host.contains("yandex") -> R.string.settings_search_engine_yandex
            else -> R.string.settings_search_engine_google
        }
        return getString(name)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar's home arrow goes through onBackPressed, so it gets the same finishing
            // transition.
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // After super.onDestroy the ad view is destroyed and its reference cleared, and then the
        // presenter is told to clean up.
        adView?.destroy()
        adView = null
        settingsPresenter.onDestroy()
    }

    companion object {

        /**
         * Uses a scene transition only when animate is true on Lollipop and later; in that case
         * context must be an Activity, or the cast throws ClassCastException.
         */
        fun start(context: Context, animate: Boolean = true) {
            val launchIntent = Intent(context, SettingsActivity::class.java)
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    when {
                        animate -> context.startActivity(launchIntent, ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle())
                        else -> context.startActivity(launchIntent)
                    }
                }
                else -> context.startActivity(launchIntent)
            }
        }
    }
}
