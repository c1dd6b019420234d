/*
 * Checks the sell/trade tab's web page from a signed-in launch: the URL it loads, how the top bar
 * changes, and the two JavaScript interfaces the page calls into. Robolectric's WebView runs no
 * script. The tests therefore look up the interface objects registered on the shadow WebView and
 * call them directly, then read the JavaScript the app evaluated or the log line it wrote.
 */
package com.brivolio.brivolio.features.stc

import android.webkit.WebView
import android.widget.ViewFlipper
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URL

/** The sell/trade tab's page, handed the signed-in user's access token when it asks. */
class SellTradeTest : AppTest() {

    @Test
    fun sellTabLoadsThePageAndHandsItTheAccessToken() {
        signIn()
        val main = launch()
        // Visiting My cars first puts the top bar's flipper on child 1, so the switch to the sell
        // tab afterwards can be seen returning it to child 0.
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        val topBar = main.findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
        waitFor { topBar.displayedChild == 1 }
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_sell
        lateinit var page: WebView
        // The WebView exists only once the tab's fragment is shown, so it is looked up until found
        // and then kept in page.
        waitFor { main.findViewById<WebView>(R.id.stcWebView)?.also { page = it } != null }
        // the top bar shows the logo, not the title of the tab before
        assertEquals(0, topBar.displayedChild)
        assertEquals(ConsumerApplication.environment.baseUrl + "sellyourcar", shadowOf(page).lastLoadedUrl)
        // Robolectric's WebView neither fetches a page nor runs its script: the test fetches the page the app loaded
        val answer = URL(shadowOf(page).lastLoadedUrl).readText()
        assertTrue(answer.contains("<title>Sell or trade your car</title>") && answer.contains("updateCredentials: function (token)"))

        (shadowOf(page).getJavascriptInterface(STCFragment.CREDENTIALS_INTERFACE) as STCWebViewCredentials).requestCredentials()
        val token = koin<AuthInfoProviderInterface>().access_token
        waitFor { shadowOf(page).lastEvaluatedJavascript?.contains("updateCredentials(\"$token\")") == true }
    }

    @Test
    fun thePageRecordsAnalyticsWithItsMetadata() {
        signIn()
        val main = launch()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_sell
        lateinit var page: WebView
        waitFor { main.findViewById<WebView>(R.id.stcWebView)?.also { page = it } != null }
        (shadowOf(page).getJavascriptInterface(STCFragment.ANALYTICS_INTERFACE) as STCWebViewJSObject)
            .recordAnalytics("stc_offer_viewed", "{\"offer\":4200}")
        // The app is expected to log the event name, then the metadata JSON as it was passed,
        // inside a map under the key metadata.
        assertTrue(ShadowLog.getLogs().any { it.msg == "event: stc_offer_viewed {metadata={\"offer\":4200}}" })
    }
}
