/*
 * Shows the About screen with a version line and a description built from the app name, using
 * scene transitions on Lollipop and later. start launches it with a shared-element animation from
 * the tapped view. setupTransitions sets an explode on entry and a slide on return. Back either
 * finishes after the transition or fades out on older releases.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.about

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
import android.view.Window
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    companion object {
        fun start(context: Context, view: View) {
            // The about_label string is used as the shared-element name, so the target layout's
            // view must carry the same transition name for the animation to link them.
            val transitionName = context.resources.getString(R.string.about_label)
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The context is cast to Activity here, so on Lollipop and later start needs an
                // Activity context.
                val options = ActivityOptions.makeSceneTransitionAnimation(context as Activity, view, transitionName)
                context.startActivity(Intent(context, AboutActivity::class.java), options.toBundle())
            } else {
                context.startActivity(Intent(context, AboutActivity::class.java))
            }
        }
    }

    /**
     * 设置初始化Toolbar返回键为toolbar
     */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)//让导航按钮显示出来
        supportActionBar?.setDisplayShowHomeEnabled(true)//让导航按钮显示出来
        // Calls the base back handling directly, so the toolbar arrow bypasses this class's
        // onBackPressed override.
        toolbar.setNavigationOnClickListener { super.onBackPressed() }//触发返回事件
    }

    /**
     * Activity过渡动画
     */
    private fun setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before content is added, which is why onCreate
            // calls this ahead of super.onCreate.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

            val explode = Explode()
            explode.duration = 500
            window.enterTransition = explode

            val slide = Slide()
            // Below M the slide uses the fixed right edge instead of the layout-direction-aware
            // END.
            slide.slideEdge = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) Gravity.END else Gravity.RIGHT
            slide.duration = 500
            window.returnTransition = slide
        }
    }

    /**
     * 初始化页面
     */
    override fun setupViews() {
        initToolbar()
        val versionName = "1.0.16"
        tvVersion.text = getString(R.string.about_version, versionName)

        val name = getString(R.string.app_name)
        // about_desc is a format string whose placeholder receives the app name.
        tvDesc.text = String.format(getString(R.string.about_desc), name)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition()
        else {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupTransitions()
        super.onCreate(savedInstanceState)
    }

    override fun getScreenName(): String = "AboutActivity"

    override fun getLayoutId(): Int = R.layout.activity_about

}
