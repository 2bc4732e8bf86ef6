/*
 * Requests an OCR access token through the OCR SDK, records in the app settings whether that
 * worked, and then tells an optional listener. On failure it logs the error and, for two specific
 * error codes, shows a toast on the main thread.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import app.settings2.AppSettings

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken

object OcrUtilSI {
    /**
     * initOcr passes true when the token is obtained and false on any error, so the value it sends
     * is never null.
     */
    interface InitListener{
        fun onResult(result: Boolean?)
    }


    // Called from the SDK's worker thread, so the toast is posted to the main thread and the
    // caller goes on at once.
    private fun toToast(context: Context,text:String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    fun initOcr(context: Context,listener: InitListener? = null) {
        OCR.getInstance(context).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                // 获取token成功
                Log.e("AK，SK方式获取token成功", "信息")
                // The settings flag is written before the listener runs, so a listener that reads
                // it sees the new value.
                AppSettings.getInstance().setHasGotToken(true)
                listener?.onResult(true)
            }

            override fun onError(error: OCRError) {
                error.let {
                    it.printStackTrace()
                    Log.e("AK，SK方式获取token失败", it.message.toString())
                    // Any other error code shows no toast but still goes through the failure path
                    // below.
                    when (it.errorCode) {
                        283602 -> toToast(context,"请确保不要改变设备的本地时间!")
                        283504 -> toToast(context,"请检查网络是否连接!")
                    }
                }
                AppSettings.getInstance().setHasGotToken(false)
                listener?.onResult(false)
            }
        }, context, "YOUR_API_KEY", "YOUR_SECRET_KEY")
    }
}
