/*
 * Wraps an API response and returns its data only when code is 200, otherwise throwing
 * ApiExceptionSI.
 */
package com.dalnotec.qr.scanning.api

data class ApiResultSI<T>(
    val code: Int,
    val message: String,
    var data: T? )  {

    fun apiData(): T? {
        if (code != 200) {
            throw ApiExceptionSI(code, message)
        }
        return data
    }
}
