// Stand-in for Umeng's MobclickAgent (com.umeng.analytics): records each event id it is given.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmField val events: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic fun onEvent(context: Context, eventId: String) { events += eventId }
}
