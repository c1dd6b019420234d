/*
 * Runs the placed order's funds verification through ConnectBankActivity. It starts the Plaid Link
 * web view, then plays Link's final redirect through the web view client. It checks that the
 * server stores the funds account and that a success dialog shows. A second test checks that Back
 * on the landing screen closes the activity.
 */
package com.brivolio.brivolio.features.documentSign

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.ui.ConnectBankActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The funds verification task of the placed order, done by linking a bank through Plaid Link. */
class ConnectBankTest : AppTest() {

    @Test
    fun connectsTheBankThroughPlaidLink() {
        openOrderTask("Funds verification")
        val bank = started(ConnectBankActivity::class.java)
        // The get-started button opens the web view, which appears later, so the test polls for
        // it.
        tap(bank, bank.getString(R.string.after_get_started))
        lateinit var link: WebView
        waitFor { bank.findViewById<WebView>(R.id.webview)?.also { link = it } != null }
        assertTrue(shadowOf(link).lastLoadedUrl.startsWith("https://cdn.plaid.com/link/v2/stable/link.html?isWebview=true"))

        // Link ends by loading its connected URL
        val connected = Uri.parse("plaidlink://connected?public_token=public-sandbox-4711&account_id=acc-0042")
        // The request is handed to the web view client as a main-frame GET with no gesture. The
        // client must take the connected link, and the server must then record the funds account.
        shadowOf(link).webViewClient.shouldOverrideUrlLoading(link, object : WebResourceRequest {
            override fun getUrl() = connected
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        waitFor { placedOrder.fundsAccount != null }
        // The success dialog appears after the server answers, so the test waits for it before
        // reading its texts.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(bank.getString(R.string.connect_bank_success)))
    }

    @Test
    fun backOnTheLandingScreenClosesConnectBank() {
        openOrderTask("Funds verification")
        val bank = started(ConnectBankActivity::class.java)
        // Back on the landing screen must finish the activity rather than move within it.
        bank.onBackPressedDispatcher.onBackPressed()
        assertTrue(bank.isFinishing)
    }
}
