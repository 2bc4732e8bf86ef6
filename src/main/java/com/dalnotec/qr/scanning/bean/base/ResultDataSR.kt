/*
 * Models an outcome as success with non-null data, a failure carrying an exception, or a failure
 * carrying only text.
 */
package com.dalnotec.qr.scanning.bean.base

sealed class ResultDataSR<out T> {
    data class Success<out T : Any>(val data: T) : ResultDataSR<T>()
    data class Error(val exception: Exception) : ResultDataSR<Nothing>()
    data class ErrorMessage(val message: String) : ResultDataSR<Nothing>()

    /**
     * ErrorMessage prints its bare message, unlike the bracketed forms of the other cases.
     */
    final override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> this.message
        }
    }
}
