// Stand-in for com.jljz.ok.XokUtils: keeps the app context (and readies Blankj's utilcodex with it) and
// the base-URL switch HttpCommonInterceptorSI uses when a host cannot be resolved.
package com.jljz.ok

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.jljz.ok.yapi.BuConfig

object XokUtils {
    /** The app's API base first, the fallback second; the backend stand-in's hosts file names both. */
    @JvmField val baseUrls = listOf("https://app-api.example/", "https://backup.app-api.example/")
    var context: Context? = null
        set(value) {
            field = value
            (value?.applicationContext as? Application ?: value as? Application)?.let { Utils.init(it) }
        }
    @Volatile private var config: BuConfig? = null
    @Volatile private var current = 0

    fun getBaseUrl(): String = baseUrls[current]

    /** The first config only takes effect; an enabled one applied over it picks the other base URL. */
    @Synchronized fun setConfig(config: BuConfig) {
        if (this.config != null && config.enabled) current = (current + 1) % baseUrls.size
        this.config = config
    }
}
