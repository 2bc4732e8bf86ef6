/*
 * Wraps the OCR SDK's general text recognition in one call that reports a single string, whether
 * the request succeeded or failed.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.content.Context

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult

import java.io.File

object RecognizeServiceSI {

    /**
     * General text recognition of the picture at filePath. The listener gets the result JSON, or
     * the error message.
     */
    fun recGeneralBasic(context: Context, filePath: String, listener: (String) -> Unit) {
        val param = GeneralBasicParams()
        // Asks the SDK to detect the text direction, so rotated pictures can still be read.
        param.setDetectDirection(true)
        param.setImageFile(File(filePath))
        // Returns before recognition ends; the listener is called later from one of these
        // callbacks.
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                listener(result.jsonRes)
            }

            override fun onError(error: OCRError) {
                // Falls back to toString when the error has no message, so the listener never
                // receives null.
                listener(error.message ?: error.toString())
            }
        })
    }
}
