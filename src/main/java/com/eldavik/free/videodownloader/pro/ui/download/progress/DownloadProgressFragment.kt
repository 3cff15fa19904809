/*
 * Shows the list of running downloads and passes user actions and outside events to a presenter,
 * which answers through the DownloadProgressView methods below. The presenter is attached in
 * onCreateView and loads data in onViewCreated. Its callbacks switch between the list, the empty
 * view and the spinner, and refresh rows of an adapter built from presenter.getTaskList().
 * EventBus events arrive on the main thread from onCreate to onDestroy, and a connectivity
 * receiver is registered only between onResume and onPause. While the options menu exists, a
 * DownloadManager callback writes the number of preparing tasks into the host toolbar's subtitle.
 */
package com.eldavik.free.videodownloader.pro.ui.download.progress

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseFragment
import com.eldavik.free.videodownloader.pro.data.download.AllTasksPauseEvent
import com.eldavik.free.videodownloader.pro.data.download.ProgressEvent
import com.eldavik.free.videodownloader.pro.data.download.SettingWifiSwitchChangeEvent
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.download.DownloadManager
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.NetworkUtils
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.ui.dialog.LoadingDialog
import com.eldavik.free.videodownloader.pro.ui.download.DownloadActivity
import com.eldavik.free.videodownloader.pro.ui.settings.SettingsActivity

import kotlinx.android.synthetic.main.fragment_download_progress.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadProgressFragment : BaseFragment(), DownloadProgressView {

    companion object {
        fun newInstance() = DownloadProgressFragment()
    }

    /**
     * Created on first access, which is attachView in onCreateView. If the view is recreated, the
     * same instance is reused: onDestroyView calls presenter.onDestroy, and the next onCreateView
     * attaches it again.
     */
    private val presenter: DownloadProgressPresenter by lazy {
        DownloadProgressPresenter()
    }

    /**
     * Stays null until setupAdapter runs with a DownloadActivity host, so every adapter?. call
     * before then does nothing.
     */
    private var adapter: ProgressAdapter? = null

    private var toolbar: Toolbar? = null

    /**
     * Each show call replaces the reference, so a hide call dismisses only the dialog of that kind
     * that was shown most recently.
     */
    private var pausingDialog: LoadingDialog? = null
    private var deletingDialog: LoadingDialog? = null
    private var resumingDialog: LoadingDialog? = null

    /**
     * Inside this class, activity means this field, not the fragment's host lookup. It stays null
     * unless the host is a DownloadActivity, and then the toolbar, adapter, dialogs and menu
     * actions are all skipped.
     */
    private var activity: DownloadActivity? = null

    /**
     * Non-null exactly while registered, which keeps register and unregister from running twice.
     */
    private var connectivityReceiver: ConnectivityReceiver? = null

    override fun getFragmentTag(): String = "DownloadProgressFragment"

    //<editor-fold desc="Lifecycle">
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is DownloadActivity) {
            this.activity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Registered for the whole fragment lifetime, so events can also arrive while no view
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Attached before inflating so the presenter already has its view when loadData runs in
        // onViewCreated.
        presenter.attachView(this)

        return inflater.inflate(R.layout.fragment_download_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up in the host activity's layout, not this fragment's, so it is null without a
        // DownloadActivity.
        toolbar = activity?.findViewById(R.id.toolbar)

        // Must run before presenter.loadData so its callbacks have an adapter to refresh.
        setupAdapter()

        // The banner made visible by onNetworkPaused; tapping it sends the user to whichever fix
        // checkNetwork picks.
        clWifi.setOnClickListener {
            checkNetwork()
        }

        // Load progress data
        presenter.loadData()
    }

    override fun onResume() {
        super.onResume()

        // Paired with onPause, so connectivity changes reach the presenter only while the fragment
        // is resumed.
        registerConnectivityReceiver()
    }

    override fun onPause() {
        super.onPause()

        unregisterConnectivityReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.download_progress_menu, menu)

        Logger.logDebug("DownloadFinishedFragment", "onCreateOptionsMenu1")

        // Example: a size of 3 sets the subtitle to the preparing-tasks string formatted with 3,
        // and 0 clears it. The lambda uses this fragment's resources and toolbar, so it is cleared
        // when the menu or view goes away.
        DownloadManager.setProgressCallback { size ->
            toolbar?.subtitle = if (size > 0) {
                resources.getString(R.string.download_preparing_tasks, size)
            } else {
                null
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuDownloadProgressAd -> {
                if (activity != null) {
                    // The null check before the safe call is redundant; the item is consumed
                    // either way.
                    activity?.loadAd()
                }
                true
            }
            android.R.id.home -> {
                // Close activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity?.finishAfterTransition()
                } else {
                    activity?.finish()
                }

                // Show promotion
                PromotionManager.getInstance()
                    .showInterstitial("download_interstitial") {}

                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()

        Logger.logDebug("DownloadFinishedFragment", "onDestroyOptionsMenu1")

        // Also cleared in onDestroyView, because the menu and the view can be torn down at
        // different times.
        DownloadManager.clearProgressCallback()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        DownloadManager.clearProgressCallback()

        presenter.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }
    //</editor-fold>

    //<editor-fold desc="EventBus callbacks">
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgressEvent(progressEvent: ProgressEvent) {
        // Passes the whole list from the event to the presenter, which decides what rows change.
        presenter.addData(progressEvent.videoInfoList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAllTasksPauseEvent(allTasksPauseEvent: AllTasksPauseEvent) {
        presenter.updatePauseTasks()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingWifiSwitchChangeEvent(settingWifiSwitchChangeEvent: SettingWifiSwitchChangeEvent) {
        // Re-checks the network rule because the wifi-only setting may now allow or block the
        // current connection.
        presenter.checkRequiredNetworkConnected()
    }
    //</editor-fold>

    //<editor-fold desc="DownloadProgressView">
    override fun notifyItemChanged(position: Int, videoInfo: VideoInfo) {
        // Returns null for rows that are off screen; those are skipped and get bound normally when
        // scrolled into view.
        val progressViewHolder = rvDownloadProgress
            .findViewHolderForAdapterPosition(position)
        if (progressViewHolder is ProgressAdapter.ProgressViewHolder) {
            progressViewHolder.bind(videoInfo, position)
        }
    }

    override fun notifyItemRemoved(positionStart: Int, itemCount: Int) {
        adapter?.notifyItemRemoved(positionStart)
        // Example: positionStart 2 with itemCount 5 removes row 2, then rebinds rows 2 to 6 so
        // their shown positions update.
        adapter?.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun showPauseLoading() {
        activity?.apply {
            // A new dialog is made on each call; the fields keep only the latest for dismissal.
            pausingDialog = LoadingDialog(this, R.string.download_progress_pausing).also {
                it.show()
            }
        }
    }

    override fun showDeleteLoading() {
        activity?.apply {
            deletingDialog = LoadingDialog(this, R.string.download_finish_deleting).also {
                it.show()
            }
        }
    }

    override fun showResumeLoading() {
        activity?.apply {
            resumingDialog = LoadingDialog(this, R.string.download_progress_resuming).also {
                it.show()
            }
        }
    }

    override fun hidePauseLoading() {
        pausingDialog?.dismiss()
    }

    override fun hideDeleteLoading() {
        deletingDialog?.dismiss()
    }

    override fun hideResumeLoading() {
        resumingDialog?.dismiss()
    }

    override fun onNetworkPaused() {
        clWifi.visibility = View.VISIBLE
    }

    override fun onNetworkResumed() {
        clWifi.visibility = View.GONE
        // Rebinds every row so their state reflects the resumed network.
        adapter?.notifyDataSetChanged()
    }

    override fun notifyItemInserted(position: Int) {
        rvDownloadProgress.visibility = View.VISIBLE
        clDownloadProgressEmpty.visibility = View.GONE
        pbDownloadProgress.visibility = View.GONE

        // Does a full refresh rather than an item insert, the same as showListView.
        adapter?.notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        rvDownloadProgress.visibility = View.VISIBLE
        clDownloadProgressEmpty.visibility = View.GONE
        pbDownloadProgress.visibility = View.GONE

        adapter?.notifyDataSetChanged()
    }

    override fun showListView() {
        rvDownloadProgress.visibility = View.VISIBLE
        clDownloadProgressEmpty.visibility = View.GONE
        pbDownloadProgress.visibility = View.GONE

        adapter?.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        rvDownloadProgress.visibility = View.GONE
        clDownloadProgressEmpty.visibility = View.VISIBLE
        pbDownloadProgress.visibility = View.GONE
    }

    override fun onTaskResumed() {
        // Uses the application context, so it does not depend on the host activity.
        Toast.makeText(App.context, R.string.start_downloading, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingData() {
        pbDownloadProgress.visibility = View.VISIBLE
    }

    override fun hideLoadingData() {
        pbDownloadProgress.visibility = View.GONE
    }
    //</editor-fold>

    private fun setupAdapter() {
        activity?.also { activity ->
            adapter = ProgressAdapter(
                activity,
                presenter.getTaskList(),
                { videoInfo: VideoInfo, position: Int ->
                    presenter.resumeOrPauseTask(videoInfo, position)
                },
                { videoInfo: VideoInfo, position: Int ->
                    confirmDelete(videoInfo, position)
                }
            )

            rvDownloadProgress.layoutManager = LinearLayoutManager(activity)
            val dividerItemDecoration =
                DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            // If the drawable is not found, the decoration keeps its default divider.
            ContextCompat.getDrawable(activity, R.drawable.download_divider)?.also {
                dividerItemDecoration.setDrawable(it)
            }
            rvDownloadProgress.addItemDecoration(dividerItemDecoration)

            rvDownloadProgress.adapter = adapter
        }
    }

    private fun checkNetwork() {
        val host = activity ?: return

        // Wifi-only is assumed when the key has never been saved.
        val wifiOnly = SharedPrefs.getInstance()
            .getBoolean("key_is_only_wifi", true)

        // No network opens the system Wi-Fi settings; wifi-only on mobile data opens the app
        // settings where the rule can be changed; any other case does nothing.
        when {
            !NetworkUtils.isNetworkAvailable(App.context) -> {
                openWifiSettings(host)
            }
            wifiOnly && NetworkUtils.isMobileConnected(App.context) -> {
                SettingsActivity.start(host)
            }
            else -> {}
        }
    }

    private fun confirmDelete(videoInfo: VideoInfo, position: Int) {
        activity?.apply {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.delete_dialog_description)
            // Deletion happens only on confirm. The presenter is qualified because inside apply,
            // this is the activity.
            builder.setPositiveButton(R.string.search_dialog_confirm) { _, _ ->
                this@DownloadProgressFragment.presenter.deleteTask(videoInfo, position)
            }
            builder.setNegativeButton(R.string.search_dialog_cancel) { _, _ -> }
            builder.show()
        }
    }

    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both arguments are nullable in this override, and a null one is ignored.
            if (context == null || intent == null) {
                return
            }

            // The filter only admits this action, but the check keeps the receiver from reacting
            // to anything else.
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                presenter.checkRequiredNetworkConnected()
            }
        }
    }

    private fun openWifiSettings(activity: Activity) {
        Intent(Settings.ACTION_WIFI_SETTINGS)
            .apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no activity handles the intent, nothing happens; a launch failure is caught
                // and ignored.
                resolveActivity(App.context.packageManager)?.also {
                    try {
                        activity.startActivity(this)
                        // Replaces the default transition with the app's slide-in animation.
                        activity.overridePendingTransition(
                            R.anim.dialog_bottom_in,
                            R.anim.activity_keep_still
                        )
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
    }

    private fun registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            return
        }

        // Registered on the application context, so unregisterConnectivityReceiver must use that
        // same context.
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).also { filter ->
            connectivityReceiver = ConnectivityReceiver()
            App.context.registerReceiver(connectivityReceiver, filter)
        }
    }

    private fun unregisterConnectivityReceiver() {
        // Returns when nothing is registered, which makes calling this twice in a row have no
        // effect.
        connectivityReceiver ?: return
        App.context.unregisterReceiver(connectivityReceiver)
        connectivityReceiver = null
    }
}
