/*
 * Builds preconfigured RestClient instances from shared pieces: a custom Gson converter, an
 * RxJava2 call adapter, and response, logging, connectivity and access-token interceptors. The
 * last two are fetched from Koin's root scope by string qualifier when the object is first used,
 * so Koin must already hold those definitions or initialisation fails. Brivolio clients get the
 * full chain and default headers, the auth client drops token handling, and third-party clients
 * get only connectivity and logging plus optional headers and authenticator.
 */
package com.brivolio.brivolio.core.network.restClients

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.converters.BrivolioGsonConverterFactory
import com.brivolio.brivolio.core.network.interceptors.ResponseInterceptor
import com.brivolio.brivolio.core.utilities.NetworkInterceptorFactory
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.KoinComponent
import org.koin.core.qualifier.StringQualifier
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RestClientFactory : KoinComponent {
    private val brivolioGsonConverterFactory = BrivolioGsonConverterFactory.converterFactory
    private val rxAdapterFactory = RxJava2CallAdapterFactory.create()
    private val localConsoleLoggingInterceptor = NetworkInterceptorFactory.localConsoleLoggingInterceptor()
    private val responseInterceptor = ResponseInterceptor()
    private val networkConnectionInterceptor: Interceptor = getKoin().rootScope.get(StringQualifier(BrivolioConstants.networkConnectionInterceptor))
    private val accessTokenInterceptor: Interceptor = getKoin().rootScope.get(StringQualifier(BrivolioConstants.accessTokenInterceptor))

    fun createBrivolioRestClient(type: RestClientType, authenticator: Authenticator): RestClient {
        return when(type) {
            RestClientType.BrivolioRestClient -> {
                // Interceptors run in list order, response first and access token last; 30L *
                // 1000L is 30000 ms, a 30-second timeout.
                RestClient.RestClientBuilder()
                    .addInterceptors(listOf(responseInterceptor, networkConnectionInterceptor, localConsoleLoggingInterceptor, accessTokenInterceptor))
                    .authWithToken(authenticator)
                    .addHeaders(BrivolioHttpHeader.defaultHeaders)
                    .baseUrl(ConsumerApplication.environment.baseUrlNoProxy)
                    .timeout(30L * 1000L)
                    .addAdaptors(listOf(rxAdapterFactory))
                    .addConverters(listOf(brivolioGsonConverterFactory))
                    .build()
            }
            // Same setup as BrivolioRestClient; only the base URL is swapped to the proxy one.
            RestClientType.BrivolioProxyRestClient -> {
                // The non-proxy URL is still set and parsed by the builder before being replaced.
                createBrivolioRestClient(RestClientType.BrivolioRestClient, authenticator)
                    .changeBaseUrl(ConsumerApplication.environment.baseUrl)
            }
        }
    }

    fun createAuthRestClient(baseUrl: String): RestClient {
        // A fresh OkHttpClient's builder, so this client doesn't share the common client's
        // connection pool; it also gets its own ResponseInterceptor and no access-token
        // interceptor or authenticator.
        return RestClient.RestClientBuilder(_okHttpClientBuilder = OkHttpClient().newBuilder())
            .addInterceptors(listOf(ResponseInterceptor(), networkConnectionInterceptor, localConsoleLoggingInterceptor))
            .addHeaders(BrivolioHttpHeader.defaultHeaders)
            .baseUrl(baseUrl)
            .timeout(30L * 1000L)
            .addAdaptors(listOf(rxAdapterFactory))
            .addConverters(listOf(brivolioGsonConverterFactory))
            .build()
    }

    fun create3rdPartyRestClient(baseUrl: String,
                                 headers: Map<String, String>? = null,
                                 authenticator: Authenticator? = null,
                                 timeout: Long = 30L * 1000L): RestClient {

        // Uses the stock GsonConverterFactory, with no response interceptor or default headers.
        return RestClient.RestClientBuilder()
            .addInterceptors(listOf(networkConnectionInterceptor, localConsoleLoggingInterceptor))
            .baseUrl(baseUrl)
            .timeout(timeout)
            .addAdaptors(listOf(rxAdapterFactory))
            .addConverters(listOf(GsonConverterFactory.create()))
            .also { builder ->
                if (authenticator != null) {
                    // Authenticator and header interceptor are added only when given; a null
                    // leaves that part unset.
                    builder.authWithToken(authenticator)
                }

                if (headers != null) {
                    builder.addHeaders(headers)
                }
            }
            .build()
    }
}
