/*
 * Screen that shows a privacy policy page in a web view, with the address read from remote config
 * under a fixed key. onCreate requests the window transitions, then calls the base class, then
 * wires the toolbar. setupViews builds the web view and drives the progress bar from load
 * progress. Back first walks the page history, and onDestroy detaches and destroys the web view.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.policy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.download.RemoteConfig
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity

class PrivacyPolicyActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews() {
        val url = RemoteConfig.getInstance().getString("privacy_policy_url")
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar))
        webView = WebView(this)
        webView?.run {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Both -1 values are MATCH_PARENT, so the web view fills the frame container it is
            // added to.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            this@PrivacyPolicyActivity.findViewById<FrameLayout>(ViewIds.frameContainer).addView(this)
            settings.apply {
                allowContentAccess = true
                domStorageEnabled = true
                javaScriptEnabled = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = 2
                }
            }
            webViewClient = PolicyWebViewClient()
            webChromeClient = object : WebChromeClient() {
                // Progress goes up to 100. At 100 the bar is hidden; below that it is shown again
                // if needed and set to the current value, so a new page load brings it back.
                override fun onProgressChanged(view: WebView?, progress: Int) {
                    super.onProgressChanged(view, progress)
                    if (progress == 100) {
                        this@PrivacyPolicyActivity.findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
                    } else {
                        this@PrivacyPolicyActivity.findViewById<ProgressBar>(ViewIds.progress).run {
                            if (visibility != View.VISIBLE) {
                                visibility = View.VISIBLE
                            }
                            this.progress = progress
                        }
                    }
                }
            }
        }
        webView?.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back moves through the page history first and leaves the screen only when there is
        // nothing left to go back to.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
            // Without the scene transition API, a fade is used as the exit animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the window's content is set, so this runs
        // before super.onCreate.
        setupWindowTransitions()
        super.onCreate(savedInstanceState)
        // Needs the toolbar view, so it runs after super.onCreate.
        setupActionBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.clearCache(true);
        webView?.clearHistory();
        webView?.removeAllViews();
        webView?.destroy();
        webView = null
    }

    private fun setupWindowTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content transitions must be enabled on the window for the enter and return
            // transitions set below to play.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            val explode =
                Explode().apply {
                    duration = 500
                }
            window.enterTransition = explode
            val slide =
                Slide().apply {
                    // Gravity.END follows layout direction; older API levels use the right edge.
                    slideEdge = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Gravity.END
                    } else {
                        Gravity.RIGHT
                    }
                    duration = 500
                }
            window.returnTransition = slide
        }
    }

    private fun setupActionBar() {
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.run {
            // The title is blank, and the up arrow closes the screen the same way back does on the
            // last page.
            title = ""
            setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
        }
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    companion object {
        val launcher = PrivacyPolicyLauncher()
    }

    private var webView: WebView? = null

    override fun getScreenName(): String {
        return "PrivacyPolicyActivity"
    }

    class PrivacyPolicyLauncher {
        fun start(context: Context, view: View) {
            // This string is the shared element transition name for the clicked view.
            val activityStr = context.resources.getString(R.string.setting_privacy_policy)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The context is cast to Activity here, so callers on this path must pass an
                // Activity.
                ActivityOptions.makeSceneTransitionAnimation(context as Activity, view, activityStr)
                    .apply {
                        context.startActivity(
                            Intent(context, PrivacyPolicyActivity::class.java),
                            toBundle()
                        )
                    }
            } else {
                context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
            }
        }

    }
}
