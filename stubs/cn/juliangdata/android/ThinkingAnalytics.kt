// Stand-ins for the cn.juliangdata.android analytics SDK: TDConfig (app id and server URL) and
// ThinkingAnalyticsSDK, which records the auto-track types enabled and the track-log switch.
package cn.juliangdata.android

import android.content.Context

class TDConfig private constructor(val context: Context, val appId: String, val serverUrl: String?) {
    companion object {
        @JvmStatic fun getInstance(context: Context, appId: String, serverUrl: String?) = TDConfig(context, appId, serverUrl)
    }
}

class ThinkingAnalyticsSDK(val config: TDConfig) {
    enum class AutoTrackEventType { APP_START, APP_END }

    @JvmField val autoTrack = mutableListOf<AutoTrackEventType>()

    fun enableAutoTrack(types: List<AutoTrackEventType>) { autoTrack += types }

    companion object {
        @JvmStatic var trackLog = false
            private set
        @JvmStatic fun enableTrackLog(enable: Boolean) { trackLog = enable }
    }
}
