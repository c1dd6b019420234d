/*
 * Asks the connectivity service for the active network; with none, the null is compared with true
 * and the result is false.
 */
package com.brivolio.brivolio.core.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the device has a connected network.
 */
fun isOnline(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
