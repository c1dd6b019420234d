/*
 * Runs real OkHttp calls through AccessTokenInterceptor and TokenRefreshNeededAuthenticator
 * against a local HttpServer. The interceptor sends the current access token, and the server
 * answers 401 to anything but "Bearer fresh". The refresh service sets the token to "fresh" and
 * counts its calls, so the count shows how many refreshes each scenario costs.
 */
package com.brivolio.brivolio.core.network

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.network.interceptors.AccessTokenInterceptor
import com.brivolio.brivolio.features.account.models.AuthResponse
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress

/**
 * The signed-in user's calls through the access token interceptor and the token refresh
 * authenticator, against a server that only accepts the token "fresh".
 */
class TokenRefreshNeededAuthenticatorTest {

    // the authenticator is one per process, so every test shares these
    companion object {
        val tokens = object : AuthInfoProviderInterface {
            override var access_token = ""
            override var refresh_token = ""
            override var user_id = ""
            override fun isLoggedIn() = refresh_token.isNotEmpty()
        }
        var refreshes = 0
        val refreshService = object : TokenRefreshInterface {
            override fun refreshToken(): AuthResponse {
                // Counts the call, then writes the new token into the shared provider, which is
                // what the interceptor sends on the retry and on later calls.
                refreshes++
                tokens.access_token = "fresh"
                return AuthResponse(null, "fresh", 3600, "Bearer", "refresh")
            }
        }
    }

    @Before
    fun resetRefreshes() {
        // The companion outlives every test, so the count is set back to zero before each one.
        refreshes = 0
    }

    /**
     * Port 0 lets the system pick a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val status = if (exchange.requestHeaders.getFirst("Authorization") == "Bearer fresh") 200 else 401
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(AccessTokenInterceptor(tokens))
        .authenticator(TokenRefreshNeededAuthenticator.instance(refreshService, tokens))
        .build()

    /**
     * use closes the response so its connection is released; only the status code is returned.
     */
    private fun call() = client.newCall(Request.Builder().url("http://localhost:${server.address.port}/mobile/mycars/api/v3/purchases").build()).execute().use { it.code() }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() {
        tokens.access_token = "expired"
        // Trace: "Bearer expired" gets a 401, the authenticator refreshes once and retries with
        // "Bearer fresh", and the retry gets a 200.
        assertEquals(200, call())
        assertEquals(1, refreshes)
        // the refreshed token is used from then on
        assertEquals(200, call())
        // The second call already carries "fresh", so no 401 occurs and the count stays at 1.
        assertEquals(1, refreshes)
    }

    @Test
    fun aGuestCallIsNotRetried() {
        tokens.access_token = ""
        assertEquals(401, call())
        // With an empty token the 401 comes back as it is and the refresh service is never called.
        assertEquals(0, refreshes)
    }
}
