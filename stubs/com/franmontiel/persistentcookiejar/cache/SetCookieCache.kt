// Stand-in for PersistentCookieJar's SetCookieCache: the in-memory cookies, one per name, domain and path
// (a newer cookie replaces the one with the same identity).
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) = newCookies.forEach { cookies[key(it)] = it }

    override fun iterator(): MutableIterator<Cookie> = cookies.values.iterator()

    companion object {
        @JvmStatic fun key(c: Cookie) = (if (c.secure) "https://" else "http://") + c.domain + c.path + "|" + c.name
    }
}
