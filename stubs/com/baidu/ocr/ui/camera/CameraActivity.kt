// Stand-in for the OCR SDK's camera screen (com.baidu.ocr.ui.camera.CameraActivity), a device: the
// "picture taken" is the image file the person running the app names with the system property
// "ocr.camera.picture" (or the environment variable OCR_CAMERA_PICTURE). It is copied to the
// outputFilePath extra and the screen returns RESULT_OK; with no picture supplied it returns
// RESULT_CANCELED.
package com.baidu.ocr.ui.camera

import android.app.Activity
import android.os.Bundle
import java.io.File

class CameraActivity : Activity() {
    companion object {
        const val KEY_OUTPUT_FILE_PATH = "outputFilePath"
        const val KEY_CONTENT_TYPE = "contentType"
        const val CONTENT_TYPE_GENERAL = "general"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picture = (System.getProperty("ocr.camera.picture") ?: System.getenv("OCR_CAMERA_PICTURE"))?.let(::File)
        val output = intent.getStringExtra(KEY_OUTPUT_FILE_PATH)
        val ok = picture != null && picture.isFile && output != null &&
            runCatching { picture.copyTo(File(output), overwrite = true) }.isSuccess
        setResult(if (ok) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
