/*
 * Full-screen camera preview that hands each preview frame to a ZXing QR reader until one decodes.
 * The camera is opened in onResume and released in onPause, while the SurfaceView callbacks only
 * track the holder. Whichever of the camera and the surface appears second connects the preview. A
 * decoded frame sets the activity result and finishes; failure to open the camera finishes with a
 * toast.
 */
@file:Suppress("DEPRECATION")

package com.dalnotec.qr.scanning.ui.camera

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * QR scanner: decodes camera preview frames (NV21) until one holds a QR code, then returns
 * RESULT_OK with the text in the "result" extra.
 */
class ScanActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    private var holder: SurfaceHolder? = null
    /**
     * Read once when the camera opens. Every frame is decoded with these dimensions.
     */
    private var previewSize: Camera.Size? = null
    private val reader = QRCodeReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surfaceView = SurfaceView(this)
        setContentView(surfaceView)
        surfaceView.holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            val cam = Camera.open()
            camera = cam
            previewSize = cam.parameters.previewSize
            // Rotates only the on-screen preview to portrait; the bytes passed to onPreviewFrame
            // are not rotated.
            cam.setDisplayOrientation(90)
            holder?.let { cam.setPreviewDisplay(it) }
            cam.setPreviewCallback(this)
            cam.startPreview()
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        camera?.apply {
            // The callback is cleared before release so no frame is delivered for a released
            // camera. onResume opens it again.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        // Frames before the size is known are skipped, and isFinishing stops decoding once a
        // result has been set.
        val size = previewSize ?: return
        if (data == null || isFinishing) return
        val text = try {
            // The first width*height bytes of an NV21 frame are the luminance plane and serve
            // directly as the grey image. E.g. a 1280x720 preview is read as 921,600 luminance
            // bytes.
            val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            // no QR code in this frame (or a frame of the wrong size): wait for the next one
            return
        } finally {
            // Runs after both success and the early return, so each frame starts from a clean
            // reader.
            reader.reset()
        }
        setResult(RESULT_OK, Intent().putExtra("result", text))
        finish()
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // Kept so onResume can attach a camera that opens after the surface exists.
        holder = surfaceHolder
        try {
            camera?.setPreviewDisplay(surfaceHolder)
        } catch (e: Exception) {
        }
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        // Cleared so a later onResume does not attach the camera to a destroyed surface.
        holder = null
    }
}
