/*
 * Plays one video chosen from a network URL, a file path or the data URI of the launching intent.
 * onCreate reads the intent, sets up an optional shared-element transition, bumps a stored play
 * counter, and requests read-storage permission before setupPlayer runs. startPlay configures the
 * player and its orientation helper and starts playback. Back handling first leaves landscape full
 * screen, may show a rating dialog on every third play, and then leaves and shows an interstitial.
 * Pause, resume and destroy act on whichever player is showing, full-window or inline.
 */
package com.eldavik.free.videodownloader.pro.ui.player

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import com.eldavik.free.videodownloader.pro.GlideHelper
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.AppUtils
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.ui.dialog.RateDialog
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity
import com.eldavik.free.videodownloader.pro.ui.view.AweVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import kotlinx.android.synthetic.main.activity_player.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import java.io.File

@RuntimePermissions
class PlayerActivity : BaseActivity() {

    companion object {
        /**
         * The "intent_inner" extra marks an in-app launch, so back() does not open MainActivity
         * first.
         */
        fun startFromPath(context: Context, path: String) {
                val intent = Intent(context, PlayerActivity::class.java)
                intent.putExtra("intent_path", path)
                intent.putExtra("intent_inner", "source_inner")
                context.startActivity(intent)
        }

        fun startFromUrl(context: Context, url: String, title: String) {
                val intent = Intent(context, PlayerActivity::class.java)
                intent.putExtra("intent_url", url)
                intent.putExtra("intent_title", title)
                intent.putExtra("intent_inner", "source_inner")
                context.startActivity(intent)
        }

        /**
         * Adds the "TRANSITION" flag so the player takes the shared view's transition name; below
         * API 21 and on API 26 a fade animation is used instead.
         */
        fun startWithTransition(context: Activity, path: String, view: View) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("intent_path", path)
            intent.putExtra("TRANSITION", true)
            intent.putExtra("intent_inner", "source_inner")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                val imagePair = Pair(view, "IMG_TRANSITION")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imagePair)
                ContextCompat.startActivity(context, intent, options.toBundle())
            } else {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * Created only in startPlay, so it stays null when nothing was played; the null-safe calls in
     * onBackPressed and onDestroy rely on this.
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * Set by handleIntent, which onCreate runs before setupSharedElementTransition reads it.
     */
    private var useTransition = false

    /**
     * Only read by setupPlayer when neither the URL nor the path extra is present.
     */
    private var mediaUri: Uri? = null

    /**
     * Created on first use, which is the option build in startPlay.
     */
    private val videoCallbackImpl by lazy {
        VideoCallbackImpl(videoPlayer)
    }

    override fun getScreenName() = "PlayerActivity"

    override fun getLayoutId(): Int = R.layout.activity_player


    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to PlayerActivityPermissions.kt
        handlePermissionResult(requestCode, grantResults)
    }

    /**
     * Sources are tried in order: URL extra, then file path extra, then the data URI, and the
     * first non-empty one wins. For example, a startFromUrl launch plays its URL with the given
     * title and never looks at the path. If the URI resolves to an empty path, nothing plays.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun setupPlayer() {
        val url = intent.getStringExtra("intent_url")
        if (!TextUtils.isEmpty(url)) {
            val title = intent.getStringExtra("intent_title")
            startPlay(url, title)
            return
        }
        val filePath = intent.getStringExtra("intent_path")
        if (!TextUtils.isEmpty(filePath)) {
            startPlay(filePath, getFileName(filePath))
            return
        }

        // Reaching this point means the video was opened from outside the app, which is logged as
        // an analytics event.
        if (mediaUri == null) return
        Analytics.logEvent("omni_external_open_video")

        val mediaPath: String = AppUtils.getMediaPath(this, mediaUri)
        if (!TextUtils.isEmpty(mediaPath)) {
            startPlay(mediaPath, getFileName(mediaPath))
        }
    }

    override fun setupViews() {
        // Sets the player backend to the ExoPlayer manager for every player built afterwards.
        PlayerFactory.setPlayerManager(Exo2PlayerManager::class.java)
    }

    /**
     * The dialog can't be cancelled, so the request always ends in proceed or cancel.
     */
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showReadStorageRationale(request: PermissionRequest) {
        showRationaleDialog(R.string.permission_rationale_read_storage_for_video, request)
    }

    /**
     * Without storage access nothing can play, so the screen closes.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onStoragePermissionDenied() {
        Toast.makeText(this, R.string.permission_storage_for_video_denied, Toast.LENGTH_SHORT).show()
        finish()
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onStoragePermissionNeverAskAgain() {
        Toast.makeText(this, R.string.permission_storage_for_video_never_ask_again, Toast.LENGTH_SHORT).show()
        finish()
    }


    override fun onBackPressed() {
        // In landscape, back first leaves full screen through the same button that entered it,
        // instead of closing the screen.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        // Player callbacks are cleared before leaving, so prepare or completion events don't reach
        // a closing screen.
        videoPlayer.setVideoAllCallBack(null)

        if (shouldShowRateDialog()) {
            Logger.logDebug("PlayerActivity", "onBackPressed, show rate dialog")

            val rateDialog = RateDialog(
                    this,
                    {
                        // 点击了下一次
                        Logger.logDebug("PlayerActivity", "onBackPressed, rate, click no thanks")
                        back()
                    },
                    {
                        // 点击了发送反馈
                        Logger.logDebug("PlayerActivity", "onBackPressed, rate, click feedback")
                        // Only the feedback choice stores this flag, which stops the dialog for
                        // good; "no thanks" leaves it unset, so the dialog can appear again.
                        SharedPrefs.getInstance()["key_rated_in_play_page"] = true
                        back()
                    }
            )
            rateDialog.show()
        } else {
            Logger.logDebug("PlayerActivity", "onBackPressed, don't show rate dialog")
            back()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent must run first because setupSharedElementTransition and setupPlayer read
        // the fields it sets.
        handleIntent(intent)
        setupSharedElementTransition()
        // The count is raised before playback, so shouldShowRateDialog on the way back sees a
        // count that includes this play.
        incrementPlayCount()
        // Generated by PermissionsDispatcher from the annotations; it calls setupPlayer once
        // storage permission is granted.
        setupPlayerWithPermissionCheck()
        // The interstitial is loaded here so it is ready when back() shows it.
        PromotionManager.getInstance().loadInterstitial(this, "player_interstitial")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the full-window player if one is showing, and the inline player otherwise, then
        // the inline view, the orientation listener and every GSY video.
        getCurrentPlayer().release()
        videoPlayer.releaseOnDestroy()
        orientationUtils?.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Goes through getCurrentPlayer so that a full-window player is paused rather than the
        // hidden inline one.
        getCurrentPlayer().onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        getCurrentPlayer().onVideoResume()
        super.onResume()
    }

    private fun back() {
        val inner = intent?.getStringExtra("intent_inner")
        // With no "intent_inner" extra the screen was opened from outside the app, so MainActivity
        // is launched before this screen finishes.
        if (TextUtils.isEmpty(inner)) {
            MainActivity.launch(this)
        }
        super.onBackPressed()
        // The interstitial is requested after the screen starts finishing, with an empty
        // completion callback.
        PromotionManager.getInstance().showInterstitial("player_interstitial") {
        }
    }

    /**
     * Returns false once feedback was sent; otherwise it shows on multiples of three. For example,
     * counts 3, 6 and 9 return true and counts 1, 2, 4 and 5 return false.
     */
    private fun shouldShowRateDialog(): Boolean {
        val ratedInPlayPage = SharedPrefs.getInstance().getBoolean("key_rated_in_play_page", false)
        if (ratedInPlayPage) {
            Logger.logDebug("PlayerActivity", "checkShowRateDialog ratedInPlayPage=true")
            return false
        }
        val playCount = SharedPrefs.getInstance().getInt("key_play_count", 0)
        Logger.logDebug("PlayerActivity", "checkShowRateDialog, playCount=$playCount")
        return playCount%3 == 0
    }

    /**
     * While full screen is active the full-window player is a separate instance, so callers must
     * act on it instead of the inline view.
     */
    private fun getCurrentPlayer(): GSYVideoPlayer {
        return videoPlayer.fullWindowPlayer ?: videoPlayer
    }

    private fun setupSharedElementTransition() {
        // The name matches the one set in startWithTransition, so the launching view animates into
        // the player.
        if (useTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            postponeEnterTransition()
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION")
            startPostponedEnterTransition()
        }
    }

    private fun incrementPlayCount() {
        val curPlayCount = SharedPrefs.getInstance().getInt("key_play_count", 0)
        Logger.logDebug("PlayerActivity", "updatePlayCount, newPlayCount=${curPlayCount+1}")
        // The counter lives in shared preferences, so it keeps growing across launches and
        // restarts.
        SharedPrefs.getInstance()["key_play_count"] = (curPlayCount + 1)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent leaves both fields at their defaults.
        intent ?: return
        useTransition = getIntent().getBooleanExtra("TRANSITION", false)
        mediaUri = intent.data
    }


    /**
     * Each call installs a new thumbnail and a new OrientationUtils, then applies the options to
     * videoPlayer. The options turn caching off, turn touch gestures on and start playback once
     * the video is prepared.
     */
    private fun startPlay(url: String, title: String) {
        //内置封面可参照皮肤方式
        val thumbImageView = ImageView(this)
        thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        videoPlayer.thumbImageView = thumbImageView

        GlideHelper.getRequestManager(this).load(R.mipmap.thum_holder).into(thumbImageView)

        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setUrl(url).setVideoTitle(title)
                .setThumbImageView(thumbImageView)
                .setCacheWithPlay(false)
                .setLockLand(false)
                .setRotateViewAuto(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setIsTouchWiget(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(videoCallbackImpl)
                .build(videoPlayer)

        orientationUtils = OrientationUtils(this, videoPlayer)

        // The full-screen button rotates the screen through the orientation helper instead of
        // using the player's own full-screen switch.
        videoPlayer.fullscreenButton.setOnClickListener { orientationUtils?.resolveByClick() }

        //设置返回按键功能
        videoPlayer.backButton.setOnClickListener { onBackPressed() }
        // Starts loading; playback begins once the video is prepared, because of
        // setStartAfterPrepared.
        videoPlayer.startPlayLogic()
    }

    /**
     * Gives the name only for an existing file: for example, an existing "/sdcard/a.mp4" gives
     * "a.mp4", and a missing file gives "".
     */
    private fun getFileName(mediaPath: String): String {
        var fileName: String = ""

        val file = File(mediaPath)
        if (file.exists()) {
            fileName = file.name
        }
        return fileName
    }

    private fun showRationaleDialog(messageResId: Int, request: PermissionRequest) {
        AlertDialog.Builder(this)
                .setPositiveButton(R.string.permission_rationale_button_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.permission_rationale_button_deny) { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(messageResId)
                .show()
    }

    /**
     * When the video is prepared, passes the player's preparedOption() to the video manager as its
     * option model list. The cast throws if the manager is not a GSYVideoBaseManager.
     */
    class VideoCallbackImpl(private val videoPlayer: AweVideoPlayer) : GSYSampleCallBack() {

        override fun onPrepared(url: String?, vararg objects: Any?) {
            super.onPrepared(url, *objects)
            (videoPlayer.gsyVideoManager as GSYVideoBaseManager).setOptionModelList(videoPlayer.preparedOption())
        }
    }
}
