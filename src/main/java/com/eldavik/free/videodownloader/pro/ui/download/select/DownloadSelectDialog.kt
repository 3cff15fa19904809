package com.eldavik.free.videodownloader.pro.ui.download.select

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.data.download.DownloadEvent
import com.eldavik.free.videodownloader.pro.data.download.DownloadInfo
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.gone
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.download.DownloadIntentService
import com.eldavik.free.videodownloader.pro.ui.download.DownloadQueue
import com.eldavik.free.videodownloader.pro.ui.player.PlayerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists the videos found on a page for picking. Confirming hands the picked items that are not on
 * disk yet to DownloadQueue and DownloadIntentService, then runs downloadCallback and closes.
 * Videos found while it is open join the list through DownloadEvent.
 */
class DownloadSelectDialog(
    context: Context,
    private val list: List<DownloadInfo>,
    private val downloadCallback: () -> Unit
) : AppCompatDialog(context, R.style.dialog), DownloadSelectView {

    private val presenter = DownloadSelectPresenter()
    private var adapter: DownloadSelectAdapter? = null
    private var adView: MoPubView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_select)
        presenter.attachView(this)

        // The adapter is created over presenter.getDownloads() before setDownloads(list) below
        // fills it.
        adapter = DownloadSelectAdapter(context, presenter.getDownloads(),
            { presenter.onItemClicked() },
            {
                presenter.deleteDownload(it)
                // A deletion redraws the whole list.
                adapter?.notifyDataSetChanged()
            },
            { PlayerActivity.startFromPath(context, it.downloadedFilePath) })
        findViewById<RecyclerView>(ViewIds.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DownloadSelectDialog.adapter
        }
        presenter.setDownloads(list)

        findViewById<View>(ViewIds.flSelectAll)?.setOnClickListener { presenter.toggleSelectAll() }
        findViewById<TextView>(ViewIds.tv_download)?.setOnClickListener {
            // Shown on tap. hideProgress hides it again.
            findViewById<View>(ViewIds.pb)?.show()
            presenter.withSelectedDownloads {
                DownloadQueue.setItems(it)
                DownloadIntentService.launcher.start(context)
            }
        }

        // The non-null assertion throws if the layout has no llAdContainer.
        adView = PromotionManager.getInstance()
            .loadBannerAd(findViewById<LinearLayout>(ViewIds.llAdContainer)!!, AD_KEY)
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Teardown happens in onStop, and the banner is created only in onCreate. A dialog shown
        // again after a stop therefore has no banner, and presenter.onDestroy has already run.
        presenter.onDestroy()
        adView?.destroy()
        adView = null
    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        presenter.addDownload(event.downloadInfo)
        adapter?.notifyDataSetChanged()
    }

    override fun setSelectAllUnchecked() {
        findViewById<CheckBox>(ViewIds.cb_select_all)?.isChecked = false
    }

    override fun setSelectAllChecked() {
        findViewById<CheckBox>(ViewIds.cb_select_all)?.isChecked = true
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun setDownloadEnabled() {
        findViewById<TextView>(ViewIds.tv_download)?.isEnabled = true
    }

    override fun scrollToPosition(position: Int) {
        findViewById<RecyclerView>(ViewIds.recycler_view)?.scrollToPosition(position)
    }

    override fun showSelectionEmpty() {
        Toast.makeText(context, R.string.download_select_empty, Toast.LENGTH_SHORT).show()
    }

    override fun showDownloadList(selectedDownloads: List<DownloadInfo>) {
        Toast.makeText(context, R.string.start_downloading, Toast.LENGTH_SHORT).show()
        // The dialog is dismissed before downloadCallback runs.
        dismiss()
        downloadCallback()
    }

    override fun hideProgress() {
        findViewById<View>(ViewIds.pb)?.gone()
    }

    override fun hideSelectAll() {
        findViewById<View>(ViewIds.flSelectAll)?.gone()
    }

    override fun showSelectAll() {
        findViewById<View>(ViewIds.flSelectAll)?.show()
    }

    companion object {
        private const val AD_KEY = "downselect_banner"
    }
}
