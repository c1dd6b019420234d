/*
 * Checks that RestClient.changeHeaders replaces the builder's default headers rather than merging
 * with them, by recording the headers that a local HttpServer receives on one Retrofit call.
 */
package com.brivolio.brivolio.core.network.interceptors

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import java.net.InetSocketAddress

class HttpHeaderInceptorTest {

    interface SupportCalls {
        @GET("mobile-scrutiny/support-status")
        fun supportStatus(): Single<ResponseBody>
    }

    private var received: Headers? = null
    /**
     * Stores the last request's headers and answers 200 with the two-byte body "{}", matching the
     * declared length.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            received = exchange.requestHeaders
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun changedHeadersReplaceTheClientsDefaultsInsteadOfAddingToThem() {
        // The builder's headers are the defaults, and changeHeaders then swaps the whole set. The
        // Rx adapter is needed because SupportCalls returns a Single.
        val client = RestClient.RestClientBuilder()
            .addHeaders(mapOf("X-CVNA-Platform" to "Android", "Ocp-Apim-Subscription-Key" to "key"))
            .baseUrl("http://localhost:${server.address.port}/")
            .addAdaptors(listOf(RxJava2CallAdapterFactory.create()))
            .build()
            .changeHeaders(mapOf("X-CVNA-Platform" to "Android", "X-CVNA-DeviceId" to "device"))

        // blockingGet waits for the response, so received is set before the asserts run; close
        // releases the body.
        client.createService(SupportCalls::class.java).supportStatus().blockingGet().close()

        // A one-element list shows the platform header is sent once, not once from each map.
        assertEquals(listOf("Android"), received!!["X-CVNA-Platform"])
        assertEquals("device", received!!.getFirst("X-CVNA-DeviceId"))
        assertNull(received!!.getFirst("Ocp-Apim-Subscription-Key"))
    }
}
