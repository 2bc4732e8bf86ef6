// Stand-in for the com.gzh.base YSky sign-in/ads service: init records the config, keeps the channel and
// log flag where the SDK's analytics read them (YMmkvUtils) and answers successful at once.
package com.gzh.base

import com.gzh.base.ext.XCallback
import com.gzh.base.mode.YConfigs
import com.gzh.base.yuts.XDeviceUtil
import com.gzh.base.yuts.YMmkvUtils
import org.json.JSONObject

object YSky {
    /** The configs handed to init, latest last. */
    @JvmField val inits = mutableListOf<YConfigs>()

    @JvmStatic fun init(configs: YConfigs, callback: XCallback) {
        inits += configs
        configs.appChannel?.let { YMmkvUtils.set("app_channel", it) }
        YMmkvUtils.set("app_is_log_debug", configs.logDebug)
        callback.successful(JSONObject().put("registerId", XDeviceUtil.getDeviceId()))
    }
}
