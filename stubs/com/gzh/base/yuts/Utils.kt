// Stand-ins for com.gzh.base.yuts: YMmkvUtils (the SDK's key-value store, handed on to MMKV) and
// XDeviceUtil (device identifiers, as an app may read them on current Android).
package com.gzh.base.yuts

import android.provider.Settings
import com.gzh.base.ybase.YBastApp
import com.tencent.mmkv.MMKV

object YMmkvUtils {
    @JvmStatic fun set(key: String, value: Any?) {
        val m = MMKV.defaultMMKV()
        when (value) {
            is Int -> m.encode(key, value)
            is Long -> m.encode(key, value)
            is Boolean -> m.encode(key, value)
            is String -> m.encode(key, value)
        }
    }
    @JvmStatic fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key)
    @JvmStatic fun getLong(key: String): Long = MMKV.defaultMMKV().decodeLong(key)
    @JvmStatic fun getBoolean(key: String, def: Boolean): Boolean = MMKV.defaultMMKV().decodeBool(key, def)
}

object XDeviceUtil {
    fun getDeviceId(): String =
        YBastApp.yApp?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""
    /** Android hands apps this fixed address instead of the real one. */
    fun getMac() = "02:00:00:00:00:00"
    /** The IMEI is not readable by ordinary apps. */
    fun getAzem() = ""
}
