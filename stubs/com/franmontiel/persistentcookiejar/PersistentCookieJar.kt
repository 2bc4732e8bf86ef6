// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): an OkHttp CookieJar holding
// cookies in memory and persisting those with an expiry date, so they survive restarts; session
// cookies last as long as the process; expired cookies are dropped.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(private val cache: SetCookieCache, private val persistor: SharedPrefsCookiePersistor) : CookieJar {
    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies.filter { it.persistent })
    }

    @Synchronized override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = ArrayList<Cookie>()
        val valid = ArrayList<Cookie>()
        val it = cache.iterator()
        while (it.hasNext()) {
            val c = it.next()
            if (c.expiresAt < now) { expired += c; it.remove() } else if (c.matches(url)) valid += c
        }
        persistor.removeAll(expired)
        return valid
    }
}
