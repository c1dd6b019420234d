/*
 * Rewrites headers on every request. Each header named by a key in oldHeaders is removed, and its
 * values are ignored. Then each newHeaders entry is set, replacing any header with the same name.
 * A null oldHeaders skips removal.
 */
package com.brivolio.brivolio.core.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class   HttpHeaderInceptor(newHeaders: Map<String, String>, oldHeaders: Map<String, String>? = null) : Interceptor {
    val newHeaders: Map<String, String>
    val oldHeaders: Map<String, String>?

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request()
                .newBuilder()
        oldHeaders?.let {
            for (key in it.keys) {
                builder.removeHeader(key)
            }
        }

        for ((key, value) in newHeaders) {
            builder.header(key, value)
        }


        val newReqest = builder.build()
        return chain.proceed(newReqest)
    }

    init {
        this.newHeaders = newHeaders
        this.oldHeaders = oldHeaders
    }
}
