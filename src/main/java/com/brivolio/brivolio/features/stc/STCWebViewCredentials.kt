/*
 * Answers a web page's credential request by calling window.__cvMobile.updateCredentials in the
 * WebView with an access token. JavaScript calls requestCredentials, which sends the stored token
 * as is. If the token expires within the environment's configured number of seconds, it is first
 * refreshed on the IO dispatcher and the result is sent from the main thread.
 */
package com.brivolio.brivolio.features.stc

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

import ca.allanwang.kau.utils.launchMain

import com.brivolio.brivolio.core.AbstractEnvironment
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.utilities.BrivolioJWT
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

class STCWebViewCredentials constructor(
    val webView: WebView,
    val tokenRefreshService: TokenRefreshInterface,
    val authToken: AuthInfoProviderInterface,
    val environment: AbstractEnvironment
) {

    @JavascriptInterface
    fun requestCredentials() {
        // An empty token is posted straight away, skipping the expiry check.
        if (authToken.access_token.isEmpty()) {
            postCurrentAccessToken(authToken.access_token)
            return
        }
        if (BrivolioJWT.isAccessTokenExpiringInCertainTime(authToken.access_token, environment.stcAccessTokenExpiringInSeconds)) {
            GlobalScope.launchMain {
                val refreshedAccessToken = refreshAccessToken()

                // This runs after the refresh returns; if the refresh yields no token, the page
                // receives an empty string.
                webView.evaluateJavascript(
                    """
                            window.__cvMobile.updateCredentials("$refreshedAccessToken")
                        """.trimIndent(), null
                )
                Log.d("STCFragment", "Sent updated access token")
            }
        } else {
            postCurrentAccessToken(authToken.access_token)
        }
    }

    private fun postCurrentAccessToken(credentials: String) {
        // Methods marked @JavascriptInterface are not called on the main thread, so the WebView
        // call is launched on main.
        GlobalScope.launchMain {
            webView.evaluateJavascript(
                """
                    window.__cvMobile.updateCredentials("$credentials")
                """.trimIndent(), null
            )
            Log.d("STCFragment", "Sent access token")
        }
    }

    /**
     * Yields an empty string when refreshToken returns null or a null access_token.
     */
    private suspend fun refreshAccessToken(): String = withContext(Dispatchers.IO) {
        tokenRefreshService.refreshToken()?.access_token ?: ""
    }
}
