/*
 * Shows a scanned result's image and text for editing, and hands the edited text back to the
 * screen that opened it. actionStart stores the bean in the companion before launching, and
 * initData reads it once the layout is set. The complete button compares the edited text with the
 * bean's result and sets a result Intent only when the text changed.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.bean.HistoryBeanSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_check_result_sr.*

class CheckResultActivitySI : BaseActivitySI() {
    override fun setLayoutId(): Int = R.layout.activity_check_result_sr
    override fun initData() {
        mHistoryBean?.let {
            // The image is loaded only when the bean carries an image URL, but the text field is
            // filled either way.
            if (it.imageUrl != null) {
                Glide.with(this).load(mHistoryBean?.imageUrl)
                    .into(iv_scan_result)
            }
            et_scan_content.setText(mHistoryBean?.result)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtilSI.setPaddingSmart(this, rl_check_top)
        iv_back.setOnClickListener { finish() }
        tv_complete.setOnClickListener {
            toSaveHistory()
        }
    }

    private fun toSaveHistory() {
        // With no bean stored, tapping complete does nothing and the screen stays open.
        if (mHistoryBean != null) {
            val resultStr = mHistoryBean?.result
            // Example: a result of "abc" edited to "abd" returns RESULT_OK with "changeResult" set
            // to "abd", while unchanged text finishes with no result set.
            if (resultStr != et_scan_content.text.toString()) {
                val intent = Intent()
                intent.putExtra("changeResult", et_scan_content.text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }

    }

    companion object {
        private var mHistoryBean: HistoryBeanSI? = null

        // The bean is kept in a static field instead of being put into the intent
        fun actionStart(activity: Activity, requestCode: Int, mHistoryBeanTmp: HistoryBeanSI? = null) {
            mHistoryBean = mHistoryBeanTmp
            val intent = Intent(activity, CheckResultActivitySI::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
