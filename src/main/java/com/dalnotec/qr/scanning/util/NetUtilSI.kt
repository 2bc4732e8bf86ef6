@file:Suppress("DEPRECATION")

package com.dalnotec.qr.scanning.util

import android.content.Context
import android.net.ConnectivityManager

import com.dalnotec.qr.scanning.app.MyApplicationSI

/**
 * Whether the device has a connected network, read through the application context.
 */
fun isInternetAvailable(): Boolean {
    val cm = MyApplicationSI.companion.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return cm?.activeNetworkInfo?.isConnected == true
}
