/*
 * Shows a saved history entry: its image, if it has one, and its text in an editable field.
 * actionStart puts the entry in a companion field and starts the activity for a result. initData
 * reads that field back, so nothing is filled in when it is null.
 */
package com.dalnotec.qr.scanning.ui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalnotec.qr.scanning.R
import com.dalnotec.qr.scanning.bean.HistoryBeanSI
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.bumptech.glide.Glide

class TxtDetailActivitySI : BaseActivitySI() {
    companion object {
        private var mHistoryBean: HistoryBeanSI? = null
        /**
         * The entry travels in a static field rather than in the intent, and type becomes the
         * request code the caller's result arrives under.
         */
        fun actionStart(activity: Activity, type: Int, historyBean: HistoryBeanSI? = null) {
            mHistoryBean = historyBean
            val intent = Intent(activity, TxtDetailActivitySI::class.java)
            activity.startActivityForResult(intent, type)
        }
    }

    override fun setLayoutId(): Int {
        return com.dalnotec.qr.code.scanning.expert.R.layout.activity_text_detail_sr
    }

    override fun initData() {
        if (mHistoryBean != null) {
            // The image view is hidden when the entry has no image path; otherwise Glide loads
            // that path into it.
            if (mHistoryBean?.imageUrl != null) {
                Glide.with(this).load(mHistoryBean?.imageUrl).into(findViewById<ImageView>(R.id.iv_scan_result))
            } else {
                findViewById<ImageView>(R.id.iv_scan_result).visibility = View.GONE
            }
            findViewById<EditText>(R.id.et_scan_content).setText(mHistoryBean?.result)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop: RelativeLayout = findViewById(R.id.rl_check_top)
        StatusBarUtilSI.setPaddingSmart(this, rlTop)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }
}
