package com.eldavik.free.videodownloader.pro.ui.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The app's video player view: GSY's standard player, plus the options PlayerActivity hands to the
 * video manager once a video is prepared.
 */
class AweVideoPlayer : StandardGSYVideoPlayer {

    /**
     * The two-argument constructor is the one used when the player is inflated from XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Seeking lands on the exact position rather than the nearest key frame.
     */
    fun preparedOption(): List<VideoOptionModel> =
            listOf(VideoOptionModel(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1))

    /**
     * Lets go of the screen's callback, so no player event reaches a destroyed screen.
     */
    fun releaseOnDestroy() {
        // After this the screen receives no further player callbacks.
        setVideoAllCallBack(null)
    }

    private companion object {
        // IjkMediaPlayer.OPT_CATEGORY_PLAYER
        const val OPT_CATEGORY_PLAYER = 4
    }
}
