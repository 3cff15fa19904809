package com.eldavik.free.videodownloader.pro.ui.main.guide

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity

/**
 * How-to pages opened from Settings: guide 0 shows how to download a video from a page, guide 1
 * how to download from Twitter. "Next" turns the page and closes after the last one.
 */
class GuideActivity : BaseActivity() {

    /**
     * Set at the start of setupViews, before the adapter and listeners read it.
     */
    private lateinit var pages: Array<Int>

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun getScreenName(): String = "GuideActivity"

    override fun setupViews() {
        // Any value other than 1, including a missing extra, gives the download guide.
        pages = if (intent.getIntExtra(EXTRA_GUIDE, 0) == 1) TWITTER_PAGES else DOWNLOAD_PAGES
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)
        val tvText = findViewById<TextView>(ViewIds.guide_txt_tv)
        val tvNext = findViewById<TextView>(ViewIds.guide_nextPage_tv)

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // Each page's object is its ImageView itself.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = layoutInflater.inflate(R.layout.item_guide_page, container, false) as ImageView
                // Every page shows the same image. Only the text below changes with the page.
                image.setImageResource(R.drawable.guide_page)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvText.setText(pages[position])
            }
        })
        // onPageSelected does not fire for the page shown first, so its text is set here.
        tvText.setText(pages[0])

        tvNext.setOnClickListener {
            // With three pages the last index is 2. A tap there closes instead of turning.
            if (viewPager.currentItem < pages.size - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            } else {
                closeActivity()
            }
        }
        findViewById<View>(ViewIds.guide_close_img).setOnClickListener { closeActivity() }
    }

    companion object {
        private const val EXTRA_GUIDE = "extra_guide"

        /**
         * Each array's length is the page count. One string resource per page.
         */
        private val DOWNLOAD_PAGES = arrayOf(R.string.guide_download_1, R.string.guide_download_2, R.string.guide_download_3)
        private val TWITTER_PAGES = arrayOf(R.string.guide_twitter_1, R.string.guide_twitter_2, R.string.guide_twitter_3)

        fun start(context: Context, guide: Int) {
            context.startActivity(Intent(context, GuideActivity::class.java).putExtra(EXTRA_GUIDE, guide))
        }
    }
}
