/*
 * Runs OCR on the saved scan image while an animation plays, then either opens the result screen
 * or closes with a toast. initData makes a resized cache copy for display, starts a timeout, and
 * sends the original file to the recognition service. The callback parses the JSON reply and picks
 * one of three outcomes. All delayed work goes through one handler, which onDestroy clears.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import com.baidu.ocr.sdk.utils.ImageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jljz.ok.utils.LogUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.bean.ScanBeanSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI

import java.io.File

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_recognize_sr.*

class RecognizeActivitySI : BaseActivitySI() {
    override fun setLayoutId(): Int = R.layout.activity_recognize_sr
    private val handler = Handler(Looper.getMainLooper())
    override fun initData() {
        val filePath = FileUtilSI.getSaveFile(this).absolutePath
        // The cache file is named after the current time in milliseconds. The resized copy is only
        // displayed and later passed to the result screen, while recognition below reads the
        // original file.
        val output =
            File(this.cacheDir, System.currentTimeMillis().toString())
        ImageUtil.resize(filePath, output.absolutePath, 1280, 1280)

        Glide.with(this).load(output)
            .into(iv_scan_result)

        animationView.visibility = View.VISIBLE

        // Both the timeout and the delayed navigation are posted on the main-looper handler, whose
        // callbacks are removed when the screen is destroyed.
        // After 50 000 ms (50 s), the screen closes with a timeout toast unless it is already
        // finishing.
        handler.postDelayed(java.lang.Runnable {
            if (!isFinishing){
                Toast.makeText(this,"识别超时，请重新扫描！",Toast.LENGTH_SHORT).show()
                finish()
            }
        },50000)

        RecognizeServiceSI.recGeneralBasic(this, filePath) {
            try {
                LogUtils.e("scan result $it -- image" + output.absolutePath)

                // An empty or malformed reply makes the parse or the field access below throw, and
                // the catch treats it as a recognition error.
                var typeToken = object :TypeToken<ScanBeanSI>(){}.type
                val gson = Gson()
                val scanBean = gson.fromJson<ScanBeanSI>(it,typeToken)

                // Only a non-empty word list counts as success, and a missing or empty list closes
                // the screen with a toast.
                if (scanBean.words_result != null && scanBean.words_result.isNotEmpty()){
                    if (!isFinishing){
                        // After a 2000 ms pause, the animation is hidden and the result screen
                        // opens with request code 1, the resized image path and the word list.
                        handler.postDelayed(Runnable {
                            animationView.visibility = View.GONE
                            ScanResultActivitySI.actionStart(this,1,output.absolutePath,null,scanBean.words_result)
                        },2000)
                    }
                }else{
                    if (!isFinishing){
                        Toast.makeText(this,"识别结果为空，请重新扫描！",Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

            } catch (e: Exception) {
                if (!isFinishing) {
                    Toast.makeText(this, "识别异常，请重新扫描！", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

        }

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, so neither the timeout nor the delayed
        // navigation runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
