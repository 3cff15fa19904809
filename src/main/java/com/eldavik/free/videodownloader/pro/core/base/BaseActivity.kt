/*
 * Base screen class. onCreate inflates the subclass's layout and sets it as content, adds an
 * edge-swipe panel that triggers back navigation when enabled, then runs initViews and setupViews
 * in that order. onResume and onPause report page start and page end under getScreenName, unless
 * isPageTrackingDisabled returns true, and always report activity resume and pause to
 * MobclickAgent. Subclasses supply the layout id, the screen name and setupViews, and may call
 * setupToolbar to get an up arrow that closes the screen with a fade.
 */
package com.eldavik.free.videodownloader.pro.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.download.DisplayUtils
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.ui.view.SwipePanel
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    /**
     * It holds the inflated root for the life of the activity; reading it before onCreate assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set before the layout is inflated, because it only affects drawables loaded
        // after the call.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Inflated without a parent so the root is kept in contentView; setupSwipeBack attaches the
        // panel to this view, so it must be assigned first.
        contentView =  LayoutInflater.from(this).inflate(getLayoutId(), null)
        setContentView(contentView)

        // Order matters: the swipe panel is attached before either subclass hook runs, and the
        // optional initViews always runs before the required setupViews.
        setupSwipeBack()

        initViews()
        setupViews()
    }

    /**
     * Resource id of the layout that onCreate inflates, once per creation.
     */
    abstract fun getLayoutId(): Int
    /**
     * The same string is sent to onPageStart on resume and to onPageEnd on pause, so it should not
     * change between the two calls.
     */
    abstract fun getScreenName(): String

    /**
     * Returning true skips only the per-page start and end events; the activity-level
     * MobclickAgent onResume and onPause calls are still made.
     */
    open fun isPageTrackingDisabled(): Boolean = false

    /**
     * Optional hook that runs after the swipe panel is set up and before setupViews.
     */
    open fun initViews() {}

    abstract fun setupViews()

    /**
     * 可以用 swipeBack 来返回上一个页面
     */
    private fun setupSwipeBack() {
        // The preference is read each time an activity is created, and defaults to enabled when
        // the key has never been written.
        if (isSwipeBackEnabled()) {
            // The screen width is converted to dp and divided by six, then converted back with
            // toPx for each edge; with a width of 360 in dp, each edge zone is 60.
            val screenWidthDP = DisplayUtils.pxToDp(this, DisplayUtils.getScreenWidth(this))
            val panelWidth = screenWidthDP * 1f / 6f

            val swipePanel = SwipePanel(this)
            swipePanel.setRightEnabled(true)
            //设置右侧边缘的触发宽度
            swipePanel.setRightEdgeSize(DisplayUtils.toPx(this@BaseActivity, panelWidth))
            //设置右侧滑动时显示的图标
            swipePanel.setRightDrawable(R.drawable.base_back)
            //设置右侧滑动时swipePanel的颜色
            swipePanel.setRightSwipeColor(resources.getColor(R.color.colorPrimary))
            //设置左侧滑动时显示的图标
            swipePanel.setLeftDrawable(R.drawable.base_back)
            //设置左侧滑动时swipePanel的颜色
            swipePanel.setLeftSwipeColor(resources.getColor(R.color.colorPrimary))
            //设置左侧边缘的触发宽度
            swipePanel.setLeftEdgeSize(DisplayUtils.toPx(this@BaseActivity, panelWidth))
            //设置swipePanel所依附的布局
            swipePanel.attachView(contentView)

            // On a full swipe the panel is closed first, then the normal back handling runs, so
            // the gesture behaves like pressing back.
            swipePanel.setOnFullSwipeListener(object : SwipePanel.OnFullSwipeListener {
                override fun onFullSwipe(direction: Int) {
                    swipePanel.close(direction)
                    onBackPressed()
                }
            })
        }
    }

    /**
     * 判断是否开启 swipeBack 返回页面功能
     */
    private fun isSwipeBackEnabled(): Boolean = SharedPrefs.getInstance().getBoolean("key_is_swipe_back", true)

    /**
     * 统一处理 toolbar
     */
    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The arrow goes to closeActivity, not onBackPressed, so it always finishes with a fade,
        // while the swipe gesture takes the back path.
        toolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                closeActivity()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Page end is reported before the activity pause, mirroring onResume, where page start
        // comes before the activity resume.
        if (!isPageTrackingDisabled()) {
            MobclickAgent.onPageEnd(getScreenName())
        }
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        if (!isPageTrackingDisabled()) {
            MobclickAgent.onPageStart(getScreenName())
        }
        MobclickAgent.onResume(this)
    }

    /**
     * overridePendingTransition is called right after finish so the fade replaces the default exit
     * animation.
     */
    protected fun closeActivity() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
