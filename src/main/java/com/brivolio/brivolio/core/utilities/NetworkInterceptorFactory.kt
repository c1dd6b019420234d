/*
 * Supplies HTTP interceptors for the network stack and a helper for logging long text. Each
 * logging-interceptor call reconfigures the one shared builder and builds a new interceptor with
 * its own single-thread executor.
 */
package com.brivolio.brivolio.core.utilities

import android.content.Context
import android.util.Log

import com.brivolio.brivolio.core.network.interceptors.NetworkConnectivityInterceptor
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor

import java.util.concurrent.Executors

object NetworkInterceptorFactory {
    private val localLoggingInterceptorBuilder = LoggingInterceptor.Builder()

    fun networkConnectivityInterceptor(mContext: Context): NetworkConnectivityInterceptor {
        return NetworkConnectivityInterceptor(mContext)
    }

    fun localConsoleLoggingInterceptor(): LoggingInterceptor {
        return localLoggingInterceptorBuilder
            .loggable(false)
            .setLevel(Level.BASIC)
            .log(4)
            .request("Request")
            .response("Response")
            .addHeader("version", "3.9.1")
            .logger { level, tag, msg -> Log.d(tag, msg) }
            .executor(Executors.newSingleThreadExecutor())
            .build()
    }

    /**
     * Logs content in 4096-character pieces by recursion; for example, 10000 characters log as
     * 4096, 4096 and 1808.
     */
    fun largeLog(tag: String, content: String) {
        if (content.length > 4096) {
            Log.d(tag, content.substring(0, 4096))
            largeLog(tag, content.substring(4096))
        } else {
            Log.d(tag, content)
        }
    }
}
