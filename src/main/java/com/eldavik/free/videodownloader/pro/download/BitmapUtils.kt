/*
 * Helpers that turn a bitmap into size-limited compressed bytes and Base64 text, decode Base64
 * back into a bitmap, and capture the pixels a view shows. toBase64 builds on compressToBytes with
 * a 1 MB cap. captureView hands its bitmap to a callback. On API 26 and later this happens
 * asynchronously through PixelCopy on the main looper, and only when the copy succeeds; below that
 * the view is drawn and the callback runs synchronously.
 */
package com.eldavik.free.videodownloader.pro.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.PixelCopy
import android.view.View
import android.view.Window
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * 先以质量 30 压缩，若仍大于 maxSize，则按比例逐步降低质量再压缩。
 */
fun Bitmap.compressToBytes(maxSize: Long, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): ByteArray = ByteArrayOutputStream().use {
    var quality = 30
    compress(format, quality, it)

    // Each pass cuts quality by 60% of the size ratio, and by at least 1. Quality 30 with 2 MB of
    // output and a 1 MB limit gives rate 0.5, so quality becomes 30 - 9 = 21.
    while (it.toByteArray().size > maxSize && quality > 0) {
        // rate is below 1 here, because the loop only runs while the output is larger than
        // maxSize.
        val rate = maxSize.toFloat() / it.toByteArray().size
        it.reset()
        // Quality never goes below 0: each cut is either 1 or less than 60% of the current value,
        // so the loop stops at 0 at the latest, even if the limit is never reached.
        quality -= maxOf(1, (quality * (0.6f * rate)).toInt())
        compress(format, quality, it)
    }

    // Returns the last pass, which can still be larger than maxSize when quality reached 0.
    it.toByteArray()
}

/**
 * Returns null only when an IOException escapes; Base64.DEFAULT puts line breaks into the encoded
 * text.
 */
fun Bitmap.toBase64(): String? = try {
    Base64.encodeToString(compressToBytes(1024 * 1024), Base64.DEFAULT)
} catch (e: IOException) {
    e.printStackTrace()
    null
}

/**
 * Base64.decode throws IllegalArgumentException on malformed input, before any bitmap decoding is
 * tried.
 */
fun decodeBase64ToBitmap(base64: String): Bitmap = Base64.decode(base64, Base64.DEFAULT).let {
    BitmapFactory.decodeByteArray(it, 0, it.size)
}

fun captureView(view: View, window: Window, bitmapCallback: (Bitmap) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        logDebug(TAG, "captureView version O 以上")

        // The bitmap is sized to the view, and the source rect is the view's bounds in window
        // coordinates, so the copy covers exactly the view. A view with zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        val locations = IntArray(2)
        view.getLocationInWindow(locations)
        val rect = Rect(locations[0],
                locations[1],
                locations[0] + view.width,
                locations[1] + view.height)
        // The result arrives on the main looper; on any result other than SUCCESS only a log line
        // is written and bitmapCallback is never called.
        PixelCopy.request(window, rect, bitmap, { copyResult ->
            if (copyResult == PixelCopy.SUCCESS) {
                logDebug(TAG, "captureView 获取到 bitmap")
                bitmapCallback(bitmap)
            } else {
                logDebug(TAG, "captureView 未获取到 bitmap, copyResult = $copyResult")
            }
        }, android.os.Handler(Looper.getMainLooper()))
    } else {
        logDebug(TAG, "captureView version O 以下")

        // The fallback uses 16-bit RGB_565, which has no alpha channel, and calls the callback
        // before this function returns.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // The bitmap is detached from the canvas before it is handed to the callback.
        canvas.setBitmap(null)
        bitmapCallback(bitmap)
    }
}

private const val TAG = "BitmapUtils"
