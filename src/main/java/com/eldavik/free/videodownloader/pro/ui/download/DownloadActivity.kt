/*
 * Runs the downloads screen: a toolbar, a view pager with an in-progress tab and a finished tab, a
 * top banner and an interstitial ad. setupViews wires the pager and ads, subscribes to EventBus
 * for out-of-space alerts and may remind the user about the overlay permission; onDestroy undoes
 * the subscription and destroys the banner. The overlay flow goes from the reminder dialog into
 * checkFloatWindowPermission, which calls back into requestClipPermission,
 * showClipPermissionDenied or onFloatPermissionGranted. Back either goes to the finished tab's
 * fragment or closes the screen and asks for the interstitial.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.Window
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.data.download.OutOfSpaceEvent
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.permission.OverlayPermission
import com.eldavik.free.videodownloader.pro.ui.download.finish.DownloadFinishedFragment
import com.eldavik.free.videodownloader.pro.ui.download.progress.DownloadProgressFragment
import kotlinx.android.synthetic.main.activity_download.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.PermissionRequest

class DownloadActivity : BaseActivity(), AdLoader {

    data class PageData(val title: String, val fragment: Fragment)
    /**
     * True while an out-of-space dialog is on screen, so repeated events don't stack dialogs; that
     * dialog's dismiss listener clears it.
     */
    private var outOfSpaceShown = false
    /**
     * Banner from loadTopBanner, kept so onDestroy can destroy it.
     */
    private var adView: MoPubView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_download
    }

    override fun getScreenName(): String {
        return "DownloadActivity"
    }

    /**
     * Order matters: index 1 must stay the finished tab, because the launcher extra and
     * onBackPressed both use position 1. The fragments are built once, when the activity is
     * constructed.
     */
    private val pages = listOf(
            PageData(App.context.getString(R.string.download_progress), DownloadProgressFragment.newInstance()),
            PageData(App.context.getString(R.string.download_finished), DownloadFinishedFragment.newInstance())
    )

    /**
     * Reached from checkFloatWindowPermission when a rationale is due; the dialog buttons then run
     * the request's proceed or cancel.
     */
    fun requestClipPermission(request: PermissionRequest) {
        showPermissionRationale(R.string.permission_rationale_alert_for_clip, request)
    }

    private fun loadTopBanner() {
        val ads = PromotionManager.getInstance()
        adView = ads.loadBannerAd(downloadTopAdContainer, "download_top_banner")
    }

    private fun setupWindowTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Explode()
            val slide = Slide()
            val gravity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Gravity.END else Gravity.RIGHT
            slide.slideEdge = gravity
            slide.duration = 500
            window.returnTransition = slide
            window.allowEnterTransitionOverlap = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to be called before any content is added to the window, so the
        // transitions are set up ahead of super.onCreate.
        setupWindowTransitions()
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmField
        val launcher = DownloadActivityLauncher()
    }

    @Suppress("UNUSED_PARAMETER")
    class DownloadActivityLauncher {

        /**
         * With animate on Lollipop or later, context must be an Activity, because it is cast for
         * the scene transition and the cast throws otherwise. The extra is read in setupViews.
         */
        fun start(context: Context, selectFinishedTab:Boolean = false, animate: Boolean = true) {
            val intent = Intent(context, DownloadActivity::class.java)
            intent.putExtra("extra_select_finished_tab", selectFinishedTab)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (animate) {
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle())
                } else {
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun setupViews() {
        // Needed for onOutOfSpaceEvent to be delivered; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return pages[position].fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return pages[position].title
            }

            override fun getCount() = pages.size
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tablayout.setSelectedTabIndicator(ContextCompat.getDrawable(App.context, R.drawable.tab_indicator))
        }

        tablayout.setupWithViewPager(viewpager)

        val i = intent
        if (i != null) {
            val selectFinishedTab = i.getBooleanExtra("extra_select_finished_tab", false)
            // A true extra jumps to position 1, the finished tab, and logs the entry as an app
            // shortcut.
            if (selectFinishedTab) {
                Analytics.logEvent("omni_app_shortcut", "type", "DownloadActivity")
                viewpager.setCurrentItem(1, true)
            }
        }

        loadTopBanner()
        PromotionManager.getInstance().loadInterstitial(this, "download_interstitial")

        // check and request floating permission for add to clip
        if (!OverlayPermission.hasOverlayPermission()) {
            // Shows the reminder at most once per 2 * 60 * 1000 = 120000 ms; with no stored time
            // the default 0 lets the first check pass. The time is saved before the dialog shows,
            // so a reminder the user cancels still counts.
            val lastAlertTime = SharedPrefs.getInstance().getLong("permission_alert_time", 0)
            if (System.currentTimeMillis() - lastAlertTime > 2 * 60 * 1000) {
                SharedPrefs.getInstance().put("permission_alert_time", System.currentTimeMillis())
                showPermissionReminder()
            }
        }
    }

    private fun showPermissionReminder() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle(R.string.download_alert_permission_reminder)
        builder.setMessage(R.string.download_alert_permission_reminder_message)
        // OK starts the overlay permission flow; Cancel only dismisses through the shared
        // DismissListener.
        builder.setPositiveButton(R.string.finish_popup_dialog_ok) { dialog, _ ->
            checkFloatWindowPermission(this@DownloadActivity)
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.search_dialog_cancel, DismissListener.instance)
        builder.show()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOutOfSpaceEvent(event: OutOfSpaceEvent) {
        // Drops events while a dialog is already up.
        if (outOfSpaceShown) {
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.download_outofspace_dialog_title)
        builder.setIcon(R.drawable.ic_warning_red_24dp)
        builder.setMessage(R.string.download_outofspace_dialog_message)
        builder.setPositiveButton(R.string.finish_popup_dialog_ok, null)
        // Runs on any dismissal, the OK button included, so a later event can show a new dialog.
        builder.setOnDismissListener {
            outOfSpaceShown = false
        }
        builder.show()

        // Delivery is on the main thread, so setting the flag after show can't race another event.
        outOfSpaceShown = true
    }

    fun showClipPermissionDenied() {
        Toast.makeText(this, R.string.permission_alert_for_clip_denied, Toast.LENGTH_SHORT).show()
        Analytics.logEvent("omni_float_permission_denied")
    }

    /**
     * The dialog can't be cancelled by Back or an outside touch, so the user has to choose Allow,
     * which proceeds, or Deny, which cancels.
     */
    fun showPermissionRationale(@StringRes message: Int, request: PermissionRequest) {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton(R.string.permission_rationale_button_allow, AllowListener(request, message))
        builder.setNegativeButton(R.string.permission_rationale_button_deny, DenyListener(request, message))
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.show()
    }

    /**
     * Opens DownloadAdActivity, with a fade in place of the default activity animation.
     */
    override fun loadAd() {
        DownloadAdActivity.launcher.start(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun onFloatPermissionGranted() {
    }

    /**
     * If the finished tab is showing and its fragment claims Back, the fragment handles it: the
     * one the fragment manager shows, which after a recreation is a restored one, not pages[1].
     * Otherwise the screen closes, reversing the scene transition on Lollipop and later, and the
     * interstitial is requested.
     */
    override fun onBackPressed() {
        val finishedFragment = supportFragmentManager.fragments.filterIsInstance<DownloadFinishedFragment>().firstOrNull()
                ?: pages[1].fragment as DownloadFinishedFragment
        if (viewpager.currentItem == 1 && finishedFragment.shouldInterceptBack()) {
            finishedFragment.handleBack()
        } else {
            super.onBackPressed()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                finish()
            }

            // Same placement name as the interstitial loaded in setupViews; the completion
            // callback is empty.
            PromotionManager.getInstance().showInterstitial("download_interstitial") {

            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register in setupViews.
        EventBus.getDefault().unregister(this)
        if(adView != null) {
            adView!!.destroy()
        }
        adView = null
        super.onDestroy()
    }
}
