/*
 * Wraps an OkHttp client and a Retrofit instance built around it, and creates Retrofit service
 * proxies. RestClientBuilder gathers interceptors, headers, timeouts, adapters, converters and the
 * base URL, then build() makes both. Later, the change methods swap the OkHttp client or base URL
 * and rebuild Retrofit, returning the same instance for chaining.
 */
package com.brivolio.brivolio.core.network.restClients

import com.brivolio.brivolio.core.network.interceptors.HttpHeaderInceptor
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RestClient
private constructor(builder: RestClientBuilder) {

    private var httpClient: OkHttpClient
    private var serviceClient: Retrofit
    private var headers: Map<String, String>?
    private var baseUrl: String

    init {
        httpClient = builder.okHttpClient
        serviceClient = builder.retrofit
        headers = builder.headers
        // Construction fails with a plain Exception when the builder's base URL was left unset or
        // set empty.
        if (builder.baseUrl.isEmpty()) throw Exception("Base Url for Rest Client can't be null or empty.")
        baseUrl = builder.baseUrl
    }

    // Rebuilds Retrofit around the same OkHttp client; services created before this call stay
    // bound to the old Retrofit and its old URL.
    fun changeBaseUrl(newBaseUrl: String): RestClient {
        baseUrl = newBaseUrl
        refreshHttpClientWithinServiceClient()
        return  this
    }

    fun changeHeaders(newHeaders: Map<String, String>): RestClient {
        // Built before headers is overwritten below, so the interceptor receives both the new map
        // and the previous one.
        val inceptor = HttpHeaderInceptor(newHeaders, headers)

        // newBuilder() keeps every existing interceptor, so each call stacks one more header
        // interceptor instead of replacing earlier ones.
        httpClient = httpClient.newBuilder()
            .addInterceptor(inceptor)
            .build()
        headers = newHeaders
        refreshHttpClientWithinServiceClient()
        return this
    }

    fun changeTimeout(newTimeout: Long): RestClient {
        // One value in milliseconds sets connect, read and write timeouts alike; 15000 gives 15
        // seconds each.
        httpClient = httpClient.newBuilder()
            .connectTimeout(newTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(newTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(newTimeout, TimeUnit.MILLISECONDS)
            .build()

        refreshHttpClientWithinServiceClient()
        return this
    }

    // Uses whichever Retrofit is current at call time, so create services after the changes they
    // should see.
    fun <T> createService(k: Class<T>): T {
        return serviceClient.create(k)
    }

    // Retrofit holds its own client reference, so a new httpClient or baseUrl has no effect until
    // this rebuild; newBuilder() carries over converters and adapters.
    private fun refreshHttpClientWithinServiceClient() {
        serviceClient = serviceClient.newBuilder().baseUrl(baseUrl).client(httpClient).build()
    }

    // With no builder passed, OkHttp falls back to newBuilder() of one shared client, so clients
    // share its connection pool. Retrofit falls back to a new Retrofit.Builder per client.
    class RestClientBuilder(_okHttpClientBuilder: OkHttpClient.Builder? = null, _retrofitBuilder: Retrofit.Builder? = null) {

        /**
         * Assigned only in build(), before RestClient's init reads them.
         */
        internal lateinit var okHttpClient: OkHttpClient
        internal var headers: Map<String, String>? = null
        internal lateinit var retrofit: Retrofit
        internal var baseUrl = ""

        private val okHttpClientBuilder = _okHttpClientBuilder ?: httpClientInstance().newBuilder()
        private val retrofitClientBuilder = _retrofitBuilder ?: Retrofit.Builder()

        companion object {
            private lateinit var httpClientSingleton: OkHttpClient
            private lateinit var retrofitBuilderSingleton: Retrofit.Builder

            private val httpClientInitialized = AtomicBoolean()
            private val retrofitBuilderInitialized = AtomicBoolean()

            // The first call flips the flag and creates the client; later calls return the stored
            // one.
            fun httpClientInstance(): OkHttpClient {
                return if (!httpClientInitialized.getAndSet(true)) {
                    httpClientSingleton = OkHttpClient()
                    httpClientSingleton
                } else {
                    httpClientSingleton
                }
            }

            fun retrofitBuilderInstance(): Retrofit.Builder {
                return if (!retrofitBuilderInitialized.getAndSet(true)) {
                    retrofitBuilderSingleton = Retrofit.Builder()
                    retrofitBuilderSingleton
                } else {
                    retrofitBuilderSingleton
                }
            }
        }

        /**
         * Each call adds another header interceptor, but the headers field keeps only the latest
         * map.
         */
        fun addHeaders(headers: Map<String, String>): RestClientBuilder {
            this.headers = headers
            val inceptor = HttpHeaderInceptor(headers)
            okHttpClientBuilder.addInterceptor(inceptor)
            return this
        }

        /**
         * OkHttp runs application interceptors in the order added, so list order decides which
         * sees the request first.
         */
        fun addInterceptors(interceptors: List<Interceptor>): RestClientBuilder {
            interceptors.forEach {
                okHttpClientBuilder.addInterceptor(it)
            }
            return this
        }

        /**
         * Retrofit tries factories in the order added and uses the first that handles the type.
         */
        fun addAdaptors(adaptors: List<CallAdapter.Factory>): RestClientBuilder {
            adaptors.forEach {
                retrofitClientBuilder.addCallAdapterFactory(it)
            }
            return this
        }

        fun addConverters(converters: List<Converter.Factory>): RestClientBuilder {
            converters.forEach {
                retrofitClientBuilder.addConverterFactory(it)
            }
            return this
        }

        /**
         * Replaces any earlier authenticator; OkHttp calls it on authentication challenges such as
         * a 401.
         */
        fun authWithToken(authenticator: Authenticator): RestClientBuilder {
            okHttpClientBuilder.authenticator(authenticator)
            return this
        }

        fun baseUrl(baseUrl: String): RestClientBuilder {
            this.baseUrl = baseUrl
            retrofitClientBuilder.baseUrl(baseUrl)
            return this
        }

        fun timeout(timeout: Long): RestClientBuilder {
            okHttpClientBuilder
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            return this
        }

        /**
         * The OkHttp client is built first so Retrofit wraps it; the builders keep their state, so
         * another build() repeats the accumulated setup.
         */
        fun build(): RestClient {
            okHttpClient = okHttpClientBuilder.build()
            retrofit = retrofitClientBuilder.client(okHttpClient).build()
            return RestClient(this)
        }
    }
}
