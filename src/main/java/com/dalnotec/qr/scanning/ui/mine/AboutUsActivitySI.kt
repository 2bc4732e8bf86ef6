/*
 * About screen built on BaseActivitySI. initView places the header below the status bar, sets dark
 * status icons and wires the back button. Then initData fills in the version.
 */
package com.dalnotec.qr.scanning.ui.mine

import android.os.Bundle

import com.jljz.ok.utils.AppUtils
import com.dalnotec.qr.code.scanning.expert.R
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI

import kotlinx.android.synthetic.main.activity_about_us_sr.*

/**
 * 关于我们: app name (from the layout), version, back.
 */
class AboutUsActivitySI : BaseActivitySI() {

    override fun setLayoutId(): Int = R.layout.activity_about_us_sr

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtilSI.setPaddingSmart(this, rl_about_top)
        StatusBarUtilSI.darkMode(this)
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // E.g. a version name of 2.1.0 shows as "V 2.1.0".
        tv_version.text = "V ${AppUtils.getAppVersionName()}"
    }
}
