// Stand-ins for the com.gzh.base.mode data classes the app passes around: YConfigs (YSky.init's settings),
// UnitType, YAdInfos (the ad fields AnalyticsTracker reads) and the event payloads GamePass, UserCashOut,
// YConsumption, YRejlxkc.
package com.gzh.base.mode

import android.content.Context

class YConfigs(val context: Context, val appId: String) {
    var appPackage: String? = null
    var appVersion: String? = null
    var appChannel: String? = null
    var smKey: String? = null
    var TDappKey: String? = null
    var TDappName: String? = null
    var TDPartnerCode: String? = null
    var env = 0
    var logDebug = false
    var clazzName: String? = null
    var buglyAppId: String? = null
}

class UnitType(val unit: Int)

class YAdInfos(
    val networkFirmId: String? = null,
    val networkPlacementId: String? = null,
    val luckTypeId: LuckType? = null,
    val javaClass: String? = null,
    val ad_placement_name: String? = null,
    val luckId: String? = null,
    val ecpm: Double? = null,
    val complete: Boolean? = null,
    val duration: Long? = null,
    val error_info: String? = null,
) {
    class LuckType(val temperature: Int)
}

class GamePass
class UserCashOut
class YConsumption
class YRejlxkc
