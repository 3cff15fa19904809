package com.eldavik.free.videodownloader.pro

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide's request managers for the app. Glide is set up by GlideImageModule (through
 * GeneratedAppGlideModuleImpl), and its default decoders already take a frame from a video file,
 * so video thumbnails load through the same manager.
 */
object GlideHelper {
    @JvmStatic
    fun getRequestManager(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun getVideoRequestManager(context: Context): RequestManager = getRequestManager(context)
}
