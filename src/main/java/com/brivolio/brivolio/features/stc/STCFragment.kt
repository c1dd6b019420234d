/*
 * Shows the sell-your-car page in a WebView built in onViewCreated. JavaScript and DOM storage are
 * switched on, two bridge objects are registered under the companion's names, and a WebViewClient
 * sends each navigation through openNatively before the start URL for the current environment
 * loads. The WebView reference exists only between onViewCreated and onDestroyView. canGoBack and
 * goBack read it through null-safe calls, so a back press after the view is gone does nothing.
 */
package com.brivolio.brivolio.features.stc

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.findNavController

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.toSTCRoute
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface

import org.koin.android.ext.android.inject

/**
 * The sell/trade tab: the sell-your-car web page. The page asks for the user's access token through
 * the credentials object and reports analytics through the JS object; its login link opens the
 * app's sign-in, and the back key goes back through the page's history (MainActivity).
 */
class STCFragment : FragmentBase(), WebViewBackStackInterface {

    override val TAG: String = javaClass.simpleName

    override val fragmentName: String = "Sell Trade"

    /**
     * Koin injects both lazily on first use, and both go to the credentials bridge.
     */
    private val authInfo: AuthInfoProviderInterface by inject()
    private val tokenRefreshService: TokenRefreshInterface by inject()

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.stc_fragment, container, false)

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ViewFlipperToolbar)?.switchToLogo()
        val environment = ConsumerApplication.environment
        webView = view.findViewById<WebView>(R.id.stcWebView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A bridge becomes visible to page scripts only on the next page load, so both are
            // registered before loadUrl.
            addJavascriptInterface(STCWebViewCredentials(this, tokenRefreshService, authInfo, environment), CREDENTIALS_INTERFACE)
            addJavascriptInterface(STCWebViewJSObject(), ANALYTICS_INTERFACE)
            webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from loading the URL, while false lets it load
                // in place.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    openNatively(request.url)
            }
            // The start page is the environment's base URL plus the sell/trade init path, so each
            // environment opens its own site.
            loadUrl(environment.baseUrl + BrivolioConstants.SELL_TRADE_INIT_URI)
        }
    }

    /**
     * The page's login link opens the app's sign-in; every other page stays in the web view.
     */
    private fun openNatively(url: Uri): Boolean = when ((url.path ?: "").toSTCRoute()) {
        // A null path is treated as empty before toSTCRoute maps it, and only the login route is
        // intercepted.
        STCRoute.login -> {
            // The nav graph action leads to sign-in, and returning true keeps the web login page
            // from loading.
            findNavController().navigate(STCFragmentDirections.actionNavigationAccountToSignIn())
            true
        }
        else -> false
    }

    /**
     * Dropping the reference lets the destroyed WebView be released while the fragment instance
     * lives on.
     */
    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    /**
     * Gives false once the view is gone, so the host handles the back press itself.
     */
    override fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    override fun goBack() {
        webView?.goBack()
    }

    companion object {
        /** The names the page reaches the credentials and analytics objects by. */
        const val CREDENTIALS_INTERFACE = "BrivolioCredentials"
        const val ANALYTICS_INTERFACE = "BrivolioAnalytics"
    }
}
