// Stand-ins for the com.jljz.ok.utils helpers the app calls (SPUtils, AppUtils, DeviceUtils, LogUtils,
// ObjectUtils, StringUtils, ToastUtils, SpanUtils); each hands the work on to Blankj's utilcodex.
package com.jljz.ok.utils

import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils as BAppUtils
import com.blankj.utilcode.util.DeviceUtils as BDeviceUtils
import com.blankj.utilcode.util.LogUtils as BLogUtils
import com.blankj.utilcode.util.ObjectUtils as BObjectUtils
import com.blankj.utilcode.util.SPUtils as BSPUtils
import com.blankj.utilcode.util.SpanUtils as BSpanUtils
import com.blankj.utilcode.util.StringUtils as BStringUtils

object SPUtils {
    @JvmStatic @JvmOverloads fun getInstance(name: String = ""): BSPUtils = BSPUtils.getInstance(name)
}

object AppUtils {
    @JvmStatic fun getAppVersionName(): String = BAppUtils.getAppVersionName()
}

object DeviceUtils {
    @JvmStatic fun getManufacturer(): String = BDeviceUtils.getManufacturer()
}

object LogUtils {
    @JvmStatic fun e(vararg contents: Any?) = BLogUtils.e(*contents)
    @JvmStatic fun eTag(tag: String, vararg contents: Any?) = BLogUtils.eTag(tag, *contents)
}

object ObjectUtils {
    @JvmStatic fun isNotEmpty(o: Any?): Boolean = BObjectUtils.isNotEmpty(o)
}

object StringUtils {
    @JvmStatic fun isEmpty(s: CharSequence?): Boolean = BStringUtils.isEmpty(s)
}

/** A platform toast on the main thread, shown with the application context. */
object ToastUtils {
    @JvmStatic fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)
    @JvmStatic fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)
    private fun show(text: CharSequence?, length: Int) =
        ThreadUtils.runOnUiThread { Toast.makeText(Utils.getApp(), text ?: "null", length).show() }
}

object SpanUtils {
    @JvmStatic fun with(view: TextView): BSpanUtils = BSpanUtils.with(view)
}
