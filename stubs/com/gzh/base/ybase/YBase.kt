// Stand-ins for com.gzh.base.ybase: YBastApp (the app the SDK works for) and JuliangAnalytics (the SDK's
// analytics front), which records every event it is given in `events` and builds the analytics SDK.
package com.gzh.base.ybase

import android.app.Application
import cn.juliangdata.android.TDConfig
import cn.juliangdata.android.ThinkingAnalyticsSDK
import com.gzh.base.mode.GamePass
import com.gzh.base.mode.UserCashOut
import com.gzh.base.mode.YConsumption
import com.gzh.base.mode.YRejlxkc
import com.gzh.base.yuts.YMmkvUtils
import org.json.JSONObject

object YBastApp {
    @JvmField var yApp: Application? = null
}

object JuliangAnalytics {
    var app_source: String? = null
    var user_id: String? = null
    var oaid: String? = null
    var fingerprint: String? = null
    var mac: String? = null
    var imei: String? = null
    var channel: String? = null
    var sdk: ThinkingAnalyticsSDK? = null
        private set
    /** Every event as (name, data), oldest first. */
    @JvmField val events: MutableList<Pair<String, Any?>> = java.util.Collections.synchronizedList(ArrayList())

    private fun track(name: String, data: Any? = null) { events += name to data }

    fun sharedInstance(config: TDConfig) = ThinkingAnalyticsSDK(config).also { sdk = it }
    fun updateUserId() { user_id = YMmkvUtils.getString("app_user_id"); track("update_user_id", user_id) }
    fun updateOaid(oaid: String?) { this.oaid = oaid; track("update_oaid", oaid) }
    fun trackKeepHeart() = track("keep_heart")
    fun trackPermission(permission: String?) = track("permission", permission)
    fun ad_show_success(e: JSONObject) = track("ad_show_success", e)
    fun ad_filled_success(e: JSONObject) = track("ad_filled_success", e)
    fun ad_click(e: JSONObject) = track("ad_click", e)
    fun ad_show_failed(e: JSONObject) = track("ad_show_failed", e)
    fun ad_play_end(e: JSONObject) = track("ad_play_end", e)
    fun trackRejlxkc(r: YRejlxkc?) = track("rejlxkc", r)
    fun login(registerTime: String?, phone: String?, platform: String?) = track("login", listOf(registerTime, phone, platform))
    fun userCashOut(c: UserCashOut?) = track("user_cash_out", c)
    fun bindWechat(openId: String?, unionId: String?) = track("bind_wechat", listOf(openId, unionId))
    fun startApp() = track("start_app")
    fun tracPageShow(page: String?) = track("page_show", page)
    fun gamePass(g: GamePass?) = track("game_pass", g)
    fun tracPageViewShow(page: String?, view: String?) = track("page_view_show", listOf(page, view))
    fun tracPageViewClick(page: String?, view: String?, subView: String?) = track("page_view_click", listOf(page, view, subView))
    fun tracConsumption(c: YConsumption?) = track("consumption", c)
}
