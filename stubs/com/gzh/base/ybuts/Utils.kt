// Stand-ins for com.gzh.base.ybuts AppUtils and LogUtils; they hand on to Blankj's utilcodex.
package com.gzh.base.ybuts

import com.blankj.utilcode.util.AppUtils as BAppUtils
import com.blankj.utilcode.util.LogUtils as BLogUtils

object AppUtils {
    @JvmStatic fun getAppVersionName(): String = BAppUtils.getAppVersionName()
}

object LogUtils {
    @JvmStatic fun e(vararg contents: Any?) = BLogUtils.e(*contents)
    @JvmStatic fun d(vararg contents: Any?) = BLogUtils.d(*contents)
}
