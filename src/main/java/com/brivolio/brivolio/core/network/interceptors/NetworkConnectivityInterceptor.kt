/*
 * Checks connectivity before every request.
 */
package com.brivolio.brivolio.core.network.interceptors

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.network.NoInternetException
import com.brivolio.brivolio.core.network.isOnline
import okhttp3.Interceptor
import okhttp3.Response

/**
 * If internet is not connected, broadcast the failure and throw NoInternetException
 */
class NetworkConnectivityInterceptor(private val mContext: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // When offline, a local broadcast with the noInternetConnectionFailure action is sent
        // through the application instance, and NoInternetException is thrown. The request then
        // never reaches later interceptors or the network.
        if (isOnline(mContext).not()) {
            val intent = Intent()
            intent.action = BrivolioConstants.noInternetConnectionFailure
            LocalBroadcastManager.getInstance(ConsumerApplication.me).sendBroadcast(intent)
            throw NoInternetException()
        }

        // When online, the request continues as an unchanged copy.
        val builder = chain.request()
                .newBuilder()

        val newReqest = builder.build()
        return chain.proceed(newReqest)
    }


}
