package com.eldavik.free.videodownloader.pro.zxing.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * QR scanner: shows the camera preview and decodes its frames until one holds a QR code, then
 * returns its text in the extra "result".
 */
@Suppress("DEPRECATION")
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null

    private val reader = MultiFormatReader().apply {
        // Only QR codes are tried on each frame.
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    override fun getLayoutId(): Int = R.layout.activity_capture

    override fun getScreenName(): String = "CaptureActivity"

    override fun setupViews() {
        findViewById<SurfaceView>(ViewIds.surface_view).holder.addCallback(this)
    }

    override fun onPause() {
        super.onPause()
        // Releasing on pause frees the camera; it is opened again only from surfaceChanged.
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    /**
     * The preview starts once the surface has its size; a camera that cannot be opened leaves the
     * screen without a preview.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // surfaceChanged can fire more than once; a camera already open is kept.
        if (camera != null) return
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }
        camera?.apply {
            // Turns only the on-screen preview; the frames given to onPreviewFrame stay unrotated.
            setDisplayOrientation(90)
            setPreviewDisplay(holder)
            setPreviewCallback(this@CaptureActivity)
            startPreview()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    /**
     * Frames come in NV21, whose first plane is the luminance the reader needs.
     */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The crop covers the whole frame, so a code anywhere in view is found.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        try {
            val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            // Released before finishing so no later frame is decoded or returns a second result.
            releaseCamera()
            setResult(Activity.RESULT_OK, Intent().putExtra("result", result.text))
            finish()
        } catch (e: ReaderException) {
            // no code in this frame
        } finally {
            // Runs after every frame, decoded or not, so no state carries over.
            reader.reset()
        }
    }

    private fun releaseCamera() {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    companion object {
        /**
         * Callers match this code in onActivityResult to read the "result" extra.
         */
        const val REQUEST_CODE = 2001

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_CODE)
        }
    }
}
