/*
 * Contract for checking and performing back navigation, as a WebView's history offers.
 */
package com.brivolio.brivolio.features.stc

interface WebViewBackStackInterface {
    fun canGoBack(): Boolean
    fun goBack()
}
