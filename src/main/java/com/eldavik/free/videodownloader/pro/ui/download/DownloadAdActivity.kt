/*
 * Shows a native ad over a looping Lottie animation, opened from DownloadActivity.loadAd. The ad
 * container appears and the guideline animates only after the native ad callback runs; the close
 * button and Back both go to closeActivity.
 */
package com.eldavik.free.videodownloader.pro.ui.download

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.animation.BounceInterpolator
import com.airbnb.lottie.LottieDrawable
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.ViewUtils
import kotlinx.android.synthetic.main.download_ad_activity.*
import java.util.Random

class DownloadAdActivity: BaseActivity() {
    private val random = Random()

    override fun getLayoutId(): Int {
        return R.layout.download_ad_activity
    }

    companion object {
        @JvmField
        val launcher = DownloadAdLauncher()
    }

    @Suppress("UNUSED_PARAMETER")
    class DownloadAdLauncher {
        fun start(context: Context) {
            val intent = Intent(context, DownloadAdActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun animateGuideline() {
        // Sweeps the guideline percent from -0.5 to 0.5 over 1000 ms, bouncing at the end.
        val animator = ValueAnimator.ofFloat(-0.5f, 0.5f)
        animator.interpolator = BounceInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val percent = valueAnimator.animatedValue as Float
            guidelineDownloadAd.setGuidelinePercent(percent)
        }
        animator.duration = 1000
        animator.start()
    }

    override fun getScreenName() = "DownloadAdActivity"

    private fun startLottieAnimation() {
        // Loops the animation indefinitely.
        lavDownloadNativeAd.repeatCount = LottieDrawable.INFINITE
        // About half the time balloons, capped at frame 400, otherwise confetti; nextInt can be
        // negative, but an even negative value also leaves remainder 0.
        if (random.nextInt() % 2 == 0) {
            lavDownloadNativeAd.setAnimation(R.raw.balloons)
            lavDownloadNativeAd.setMaxFrame(400)
        } else {
            lavDownloadNativeAd.setAnimation(R.raw.confetti)
        }
        lavDownloadNativeAd.speed = 1f
        lavDownloadNativeAd.playAnimation()
    }

    override fun setupViews() {
        startLottieAnimation()

        val ads = PromotionManager.getInstance()
        // Until this callback runs, the container stays hidden and the guideline unmoved.
        ads.loadNativeAd(downloadNativeContainer, "DownIcon_Native") {
            ViewUtils.show(downloadNativeContainer)
            animateGuideline()
        }

        close.setOnClickListener {
            closeActivity()
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        lavDownloadNativeAd.clearAnimation()
    }
}
