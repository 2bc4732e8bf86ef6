// Stand-in for com.gzh.base.ext.XCallback: the answer YSky.init gives.
package com.gzh.base.ext

import org.json.JSONObject

interface XCallback {
    fun error(info: String)
    fun successful(registerId: JSONObject)
}
