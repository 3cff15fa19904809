/*
 * Requests, shows and tracks ads for named positions: interstitials, banners and native ads, where
 * each position string is also the RemoteConfig key for its ad unit id. Interstitials are cached
 * per position in three maps holding the instance, its status and its last load time.
 * loadInterstitial creates or reuses an interstitial and loads it once the interval allows,
 * InterstitialAdListener moves the status as callbacks arrive, and showInterstitial later displays
 * a ready ad. Banners and native ads are built fresh on each call and attached to the given
 * container when filled, and each step is reported to Analytics under a placement name.
 */
package com.eldavik.free.videodownloader.pro.download

import android.app.Activity
import androidx.collection.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.GooglePlayServicesAdRenderer
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import com.eldavik.free.videodownloader.pro.App
import com.eldavik.free.videodownloader.pro.R
import java.util.EnumSet

/**
 * Title: PromotionManager
 * <p>
 * Description: 广告管理器
 */
class PromotionManager private constructor() {
    /**
     * Lazily built singleton. The nested listener classes are not inner classes, so they reach the
     * manager through getInstance().
     */
    companion object {
        private const val TAG = "PromotionManager"

        /**
         * Values stored in interstitialStatuses. A new interstitial starts idle and becomes
         * loading when a load starts. The listener then sets loaded or failed, and later show and
         * dismissed.
         */
        private const val STATUS_IDLE = "idle"
        private const val STATUS_LOADING = "loading"
        private const val STATUS_LOADED = "loaded"
        private const val STATUS_FAILED = "failed"
        private const val STATUS_DISMISSED = "dismissed"
        private const val STATUS_SHOW = "show"

        /**
         * Volatile so the double-checked test in getInstance sees a fully constructed instance
         * written by another thread.
         */
        @Volatile
        private var instance: PromotionManager? = null

        fun getInstance(): PromotionManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PromotionManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Parallel maps keyed by position. An interstitial and its idle status are added together in
     * getOrCreateInterstitial, and updateInterstitialStatus only writes positions already present,
     * so a status exists only for a position that has an interstitial.
     */
    private val interstitials = ArrayMap<String, MoPubInterstitial>()
    private val interstitialStatuses = ArrayMap<String, String>()
    /**
     * Last load time per position in milliseconds, where -1 means never loaded. destroy does not
     * clear this map, so the interval still applies after it.
     */
    private val interstitialTimestamps = ArrayMap<String, Long>()

    /**
     * Activity used to construct interstitials. Only the first one passed to loadInterstitial is
     * kept, until destroy resets it to null.
     */
    private var activity: Activity? = null

    /**
     * Turns SDK callbacks into status updates and analytics events for one position.
     * completeCallback is supplied only by showInterstitial and runs only on dismissal, so a
     * caller waiting on it continues after the user closes the ad.
     */
    private class InterstitialAdListener(private val position: String,
                                         private val completeCallback: (() -> Unit)? = null)
        : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
            Logger.logDebug(TAG, "onInterstitialClicked")
            Analytics.trackEvent("omni_ad_interstitial",
                    getInstance().getInterstitialPlacement(position),
                    "click")
        }

        override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
            Logger.logDebug(TAG, "onInterstitialDismissed position = $position")
            getInstance().updateInterstitialStatus(position, STATUS_DISMISSED)
            completeCallback?.invoke()
        }

        /**
         * A failed status is not treated as loading in loadInterstitial, so the next call that
         * passes the interval starts a new load.
         */
        override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
            Logger.logError(TAG, "onInterstitialFailed, errorCode=$errorCode position = $position")
            getInstance().updateInterstitialStatus(position, STATUS_FAILED)
            Analytics.trackEvent("omni_ad_interstitial",
                    getInstance().getInterstitialPlacement(position),
                    "fill_fail")
        }

        override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
            Logger.logDebug(TAG, "onInterstitialLoaded position = $position")
            getInstance().updateInterstitialStatus(position, STATUS_LOADED)
            Analytics.trackEvent("omni_ad_interstitial",
                    getInstance().getInterstitialPlacement(position),
                    "filled")
        }

        override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
            Logger.logDebug(TAG, "onInterstitialShown position = $position")
            getInstance().updateInterstitialStatus(position, STATUS_SHOW)
            Analytics.trackEvent("omni_ad_interstitial",
                    getInstance().getInterstitialPlacement(position),
                    "show")
        }
    }

    /**
     * Receives the already mapped placement name, not the raw position, so events are tracked
     * under it unchanged.
     */
    private class NativeAdEventListener(private val position: String) : NativeAd.MoPubNativeEventListener {
        override fun onImpression(view: View?) {
            Logger.logDebug(TAG, "nativeAd onImpression")
            Analytics.trackEvent("omni_ad_native",
                    position,
                    "show")
        }

        override fun onClick(view: View?) {
            Logger.logDebug(TAG, "nativeAd onClick")
            Analytics.trackEvent("omni_ad_native",
                    position,
                    "click")
        }
    }

    /**
     * Maps interstitial position keys to analytics placement names; for example,
     * player_interstitial becomes interstitial_player, and any other key reports as unknown.
     */
    private fun getInterstitialPlacement(position: String): String {
        return when (position) {
            "download_interstitial" -> "interstitial_download"
            "search_interstitial" -> "interstitial_search"
            "player_interstitial" -> "interstitial_player"
            else -> "unknown"
        }
    }

    /**
     * Only DownIcon_Native has a native placement name; every other position reports as unknown.
     */
    private fun getNativePlacement(position: String): String {
        return if (position == "DownIcon_Native") {
            "downicon_native"
        } else {
            "unknown"
        }
    }

    /** Five minutes must pass between interstitial loads for a position. */
    private fun isOverInterval(position: String): Boolean {
        // The stored value is -1 on first use, so the gap is roughly the current epoch time and
        // the check passes. A call two minutes after a recorded load gives 120000, which is not
        // above 300000, so it returns false.
        val result: Boolean = Math.abs(getInterstitialTimestamp(position) - System.currentTimeMillis()) >
                300000L
        Logger.logDebug(TAG, "isOverInterval position = $position, result = $result")
        // Passing the check records the current time, so this check itself starts the next
        // interval, even when no load follows.
        if (result) {
            updateLastTimestamp(position)
        }
        return result
    }

    private fun updateLastTimestamp(position: String) {
        Logger.logDebug(TAG, "updateInterstitialLastTimestamp position = $position")
        // Only overwrites an existing entry. isOverInterval first calls getInterstitialTimestamp,
        // which seeds -1, so the key is present by the time this runs.
        if (interstitialTimestamps.containsKey(position)) {
            Logger.logDebug(TAG, "updateInterstitialLastTimestamp contains")
            interstitialTimestamps[position] = System.currentTimeMillis()
        } else Logger.logDebug(TAG, "updateInterstitialLastTimestamp not contains")
    }

    private fun getInterstitialStatus(position: String): String {
        // Positions never registered read as idle.
        return interstitialStatuses[position] ?: STATUS_IDLE
    }

    private fun createNativeRequestParameters(): RequestParameters {
        // Asks the native request for title, text, icon, main image and call-to-action assets.
        val desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT)
        return RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build()
    }

    private fun getInterstitialTimestamp(position: String): Long {
        return if (interstitialTimestamps.containsKey(position)) {
            interstitialTimestamps.getValue(position)
        } else {
            // Reading an unknown position also stores -1 for it, and updateLastTimestamp later
            // relies on that entry.
            interstitialTimestamps[position] = -1
            -1
        }
    }

    private fun updateInterstitialStatus(position: String, status: String) {
        Logger.logDebug(TAG, "updateInterstitialStatus position = $position, status = $status")
        if (interstitialStatuses.containsKey(position)) {
            interstitialStatuses[position] = status
        } else {
            Logger.logError(TAG, "updateInterstitialStatus not contains position\uff1a$position")
        }
    }

    private fun createLocalExtras(): Map<String, Any> {
        // Empty mutable map passed as local extras to every banner, native and interstitial
        // request.
        return HashMap()
    }

    /**
     * Each call creates a new MoPubNative. On fill, the ad replaces the container's content and
     * nativeLoad runs; on failure, nothing is added and nativeLoad is not called.
     */
    fun loadNativeAd(container: ViewGroup,
                     position: String,
                     nativeLoad: () -> Unit) {
        val moPubNative = MoPubNative(App.context,
                RemoteConfig.getInstance().getString(position),
                object : MoPubNative.MoPubNativeNetworkListener {
                    override fun onNativeLoad(nativeAd: NativeAd?) {
                        Logger.logDebug(TAG, "onNativeLoad, nativeAd=$nativeAd")
                        // The ad is rendered before nativeLoad runs, so the callback can rely on
                        // the container already holding the ad view.
                        renderNativeAd(container, getNativePlacement(position), nativeAd)
                        nativeLoad()
                        Analytics.trackEvent("omni_ad_native",
                                getNativePlacement(position),
                                "filled")
                    }

                    override fun onNativeFail(errorCode: NativeErrorCode?) {
                        Logger.logError(TAG, "onNativeFail, error=$errorCode")
                        Analytics.trackEvent("omni_ad_native",
                                getNativePlacement(position),
                                "fill_fail")
                    }
                })
        // Renderers are registered on this MoPubNative before the request is made.
        registerNativeRenderers(moPubNative)
        moPubNative.setLocalExtras(createLocalExtras())
        moPubNative.makeRequest(createNativeRequestParameters())
        Analytics.trackEvent("omni_ad_native",
                getNativePlacement(position),
                "request")
    }

    private fun renderNativeAd(container: ViewGroup,
                               placement: String,
                               nativeAd: NativeAd?) {
        val viewBinder: ViewBinder = ViewBinder.Builder(0).build()
        // getAdView is called with no view to reuse and no parent, so each call inflates a new ad
        // view.
        val nativeAdView = AdapterHelper(App.context, 0, 3).getAdView(null, null, nativeAd, viewBinder)
        // The impression and click listener is attached before the view is placed, using the
        // mapped placement.
        nativeAd?.setMoPubNativeEventListener(NativeAdEventListener(placement))
        // Clearing first leaves only the newest native ad in the container.
        container.removeAllViews()
        container.addView(nativeAdView)
    }

    /**
     * Returns the banner immediately while the load is still pending. The banner joins the
     * container only in onBannerLoaded, and completeCallback runs only after a successful load.
     */
    fun loadBannerAd(container: LinearLayout, position: String, adSize: MoPubView.MoPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50,
                     completeCallback: (() -> Unit)? = null): MoPubView {
        val banner = MoPubView(App.context)
        banner.bannerAdListener = object : MoPubView.BannerAdListener {
            override fun onBannerClicked(banner: MoPubView?) {
                Logger.logDebug(TAG, "onBannerClicked")
                Analytics.trackEvent(getAdSizePlacement(adSize),
                        getBannerPlacement(position),
                        "click")
            }

            override fun onBannerCollapsed(banner: MoPubView?) {
                Logger.logDebug(TAG, "onBannerCollapsed")
            }

            override fun onBannerExpanded(banner: MoPubView?) {
                Logger.logDebug(TAG, "onBannerExpanded")
            }

            override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                Logger.logError(TAG, "onBannerFailed, errorCode=$errorCode")
                Analytics.trackEvent(getAdSizePlacement(adSize),
                        getBannerPlacement(position),
                        "fill_fail")
            }

            override fun onBannerLoaded(view: MoPubView?) {
                Logger.logDebug(TAG, "onBannerLoaded")
                Analytics.trackEvent(getAdSizePlacement(adSize),
                        getBannerPlacement(position),
                        "filled")
                // addView throws if the banner already has a parent, which happens when the banner
                // loads again. Clearing a LinearLayout parent detaches it first, and also removes
                // every other view in that layout.
                val parent = banner.parent
                if (parent is LinearLayout) {
                    parent.removeAllViews()
                }
                container.addView(banner)
                completeCallback?.invoke()
                Analytics.trackEvent(getAdSizePlacement(adSize),
                        getBannerPlacement(position),
                        "show")
            }
        }
        banner.adUnitId = RemoteConfig.getInstance().getString(position)
        banner.setTesting(false)
        banner.setLocalExtras(createLocalExtras())
        banner.loadAd(adSize)
        Analytics.trackEvent(getAdSizePlacement(adSize),
                getBannerPlacement(position),
                "request")
        return banner
    }

    private fun getAdSizePlacement(adSize: MoPubView.MoPubAdSize): String {
        // HEIGHT_250 banners report under the medium event name, and every other size under the
        // small one.
        return if (adSize == MoPubView.MoPubAdSize.HEIGHT_250) {
            "omni_ad_banner_medium"
        } else {
            "omni_ad_banner_small"
        }
    }

    private fun getBannerPlacement(position: String): String {
        // Known banner positions map to themselves, and any other key reports as unknown.
        return when (position) {
            "download_top_banner" -> "download_top_banner"
            "main_bottom_banner" -> "main_bottom_banner"
            "setting_bottom_banner" -> "setting_bottom_banner"
            "history_bottom_banner" -> "history_bottom_banner"
            "downselect_banner" -> "downselect_banner"
            "exit_rect_banner" -> "exit_rect_banner"
            "empty_banner" -> "empty_banner"
            else -> "unknown"
        }
    }

    fun loadInterstitial(activity: Activity, position: String) {
        if (this.activity == null) {
            this.activity = activity
        }
        // The interval check runs first and records a new load time even when the interstitial
        // turns out to be ready already, so a ready ad still uses up the interval.
        if (!isOverInterval(position)) return
        Logger.logDebug(TAG, "loadInterstitial, position=" + position + " start")
        // A new interstitial is built with the stored activity, which may differ from the one
        // passed in.
        val interstitial = getOrCreateInterstitial(position, this.activity!!)
        if (!interstitial.isReady) {
            // Only search_interstitial skips a call while its load is in flight; other positions
            // issue another load even if one is running.
            if (position == "search_interstitial"
                    && getInterstitialStatus(position) == STATUS_LOADING) {
                return
            }
            updateInterstitialStatus(position, STATUS_LOADING)
            interstitial.setLocalExtras(createLocalExtras())
            interstitial.load()
            Logger.logDebug(TAG, "loadInterstitial, position=" + position + " go to load")
            Analytics.trackEvent("omni_ad_interstitial",
                    getInterstitialPlacement(position),
                    "request")
        } else {
            Logger.logDebug(TAG, "loadInterstitial, position=" + position + " ad is ready")
        }
    }

    /**
     * completeCallback runs immediately when the position has no cached interstitial or its ad is
     * not ready. Otherwise it is handed to a new listener and runs only when the ad is dismissed.
     */
    fun showInterstitial(position: String, completeCallback: () -> Unit) {
        Logger.logDebug(TAG, "showInterstitial, position=$position")
        val interstitial: MoPubInterstitial? =
                if (interstitials.containsKey(position)) {
                    interstitials.getValue(position)
                } else {
                    Logger.logDebug(TAG, "showInterstitial, position=$position, but map does not contain it.")
                    completeCallback()
                    null
                }
        if (interstitial != null) {
            if (interstitial.isReady) {
                Logger.logDebug(TAG, "showInterstitial, position=$position, ready, begin to show")
                // The new listener carries completeCallback and stays on the interstitial for its
                // later loads as well.
                interstitial.setInterstitialAdListener(InterstitialAdListener(position, completeCallback))
                interstitial.show()
            } else {
                Logger.logDebug(TAG, "showInterstitial, position=$position, unready")
                completeCallback()
            }
        }
    }

    /**
     * Destroys and drops every cached interstitial and its status and forgets the activity, so the
     * next loadInterstitial recreates them; last load times are kept.
     */
    fun destroy() {
        val iterator = interstitials.iterator()
        while (iterator.hasNext()) {
            val interstitialEntry = iterator.next()
            interstitialEntry.value.destroy()
        }
        interstitials.clear()
        interstitialStatuses.clear()
        activity = null
    }

    /**
     * Registers four renderers on the request: static and video MoPub layouts, plus the Google
     * Play Services and Facebook renderers. The video and Google Play Services renderers share one
     * layout, and all four bind the same title and text ids.
     */
    private fun registerNativeRenderers(moPubNative: MoPubNative) {
        val moPubStaticNativeAdRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(R.layout.view_mopub_native)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build())
        val moPubVideoNativeAdRenderer = MoPubVideoNativeAdRenderer(MediaViewBinder.Builder(R.layout.view_mopub_native_video)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaLayoutId(R.id.native_media_layout)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build())
        val googlePlayServicesAdRenderer = GooglePlayServicesAdRenderer(MediaViewBinder.Builder(R.layout.view_mopub_native_video)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaLayoutId(R.id.native_media_layout)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build())
        val facebookAdRenderer = FacebookAdRenderer(FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.view_mopub_native_facebook)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaViewId(R.id.native_media_view)
                .adIconViewId(R.id.native_icon)
                .callToActionId(R.id.native_cta)
                .adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_layout)
                .build())

        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer)
        moPubNative.registerAdRenderer(moPubVideoNativeAdRenderer)
        moPubNative.registerAdRenderer(googlePlayServicesAdRenderer)
        moPubNative.registerAdRenderer(facebookAdRenderer)
    }

    /**
     * An interstitial is created only on the first request for a position. It starts with a
     * listener that has no completion callback and an idle status, and later calls return the
     * cached instance unchanged.
     */
    private fun getOrCreateInterstitial(position: String, activity: Activity): MoPubInterstitial {
        val interstitial: MoPubInterstitial
        if (interstitials.containsKey(position)) {
            interstitial = interstitials.getValue(position)
        } else {
            val adUnitId = RemoteConfig.getInstance().getString(position)
            interstitial = MoPubInterstitial(activity, adUnitId)
            interstitial.setInterstitialAdListener(InterstitialAdListener(position))
            interstitial.setTesting(false)
            interstitials[position] = interstitial
            interstitialStatuses[position] = STATUS_IDLE
        }
        return interstitial
    }
}
