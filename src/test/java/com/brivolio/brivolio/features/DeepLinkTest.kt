/*
 * Drives the app through its link entry points against the test server. These are a web link into
 * IntentFilterActivity, a push broadcast and its tap, a history web page, and the purchase web
 * view. nextIntent pops intents off Robolectric's queue of started activities and drops the ones
 * for other activities. Each test therefore walks the chain of activity starts in the order the
 * app makes them.
 */
package com.brivolio.brivolio.features

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.tap
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.recall.ui.RecallsListActivity
import com.brivolio.brivolio.features.searchResultsPage.openVehiclePage
import com.brivolio.brivolio.features.splash.SplashActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Deep links, a push and its tap, a web page, the purchase web flow. */
class DeepLinkTest : AppTest() {

    /** The intent of the next activity the app starts, as [type] would receive it. */
    private fun nextIntent(type: Class<*>): Intent {
        var intent: Intent? = null
        // Each poll pops one intent. Any intent for another activity is discarded, and the loop
        // stops at the first one whose component is the wanted class.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it }?.component?.className == type.name }
        return intent!!
    }

    @Test
    fun aVehicleLinkStartsTheAppAndOpensThatVehiclesPage() {
        // A view intent for the site's vehicle path must pass through Splash and Main. The vehicle
        // page then receives the path's last segment as the vehicle id.
        Robolectric.buildActivity(IntentFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brivolio.com/vehicle/1104"))).setup()
        started(SplashActivity::class.java)
        started(MainActivity::class.java)

        val page = nextIntent(VehicleDisplayPageActivity::class.java).getSerializableExtra(VehicleDisplayPageActivity.ARGS_VEHICLE_DISPLAY_PAGE_ITEM) as VehicleDisplayPageIntentModel
        assertEquals("1104", page.vehicleId)
    }

    @Test
    fun aRecallPushShowsANotificationWhoseTapOpensTheRecalls() {
        launch()
        val app = RuntimeEnvironment.getApplication()
        // Sending the messaging receive action as a broadcast exercises the app's receiver, not
        // just the dispatcher.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("category", "Recall").putExtra("message", "A recall for your CX-5").putExtra("messageId", "m-1"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        assertEquals("A recall for your CX-5", shadowOf(notification).contentText)

        // Firing the content intent plays the tap. The app goes through the filter, Splash and
        // Main before the recalls list starts.
        notification.contentIntent.send()
        started(IntentFilterActivity::class.java)
        started(SplashActivity::class.java)
        started(MainActivity::class.java)
        nextIntent(RecallsListActivity::class.java)
    }

    @Test
    fun aVehiclesHistoryLinkOpensItsReportAsAWebPage() {
        val vdp = openVehiclePage(launch(), 2, 2000105)
        val vin = server.state.vehicle(2000105)!!.vin
        waitFor { vdp.findViewById<TextView>(R.id.vinDesc).text == vin } // the link works once the page has its details
        tap(vdp, vdp.getString(R.string.vdp_inspection_clean_history))

        val page = started(WebViewActivity::class.java)
        assertEquals("Vehicle history", page.findViewById<TextView>(R.id.toolbarTitle).text)
        // The history report URL must carry the VIN that the server holds for this vehicle.
        assertEquals("https://www.carfax.com/VehicleHistory/p/Report.cfx?partner=YOUR_PARTNER_ID&vin=$vin",
                shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun thePurchasePageSignsInWithTheUsersTokenAndHandsItsOrderPlacedLinkToTheLinkHandler() {
        val main = launch()
        signIn()
        val vdp = openVehiclePage(main, 2, 2000105)
        tap(vdp, vdp.getString(R.string.vdp_get_started_button))

        val purchase = started(PurchaseWebViewActivity::class.java)
        val web = shadowOf(purchase.findViewById<WebView>(R.id.webview))
        // The purchase page loads the mobile login path on the test server for the vehicle's stock
        // number.
        assertEquals("http://${server.address}/account/loginfrommobileapp/v2/stocknumber/2000105", web.lastLoadedUrl)
        // The JWT is taken from the MobileJwtCookie cookie set for the server's https origin. The
        // server must map it back to the signed-in user, which shows the page signs in with that
        // user's token.
        val jwt = CookieManager.getInstance().getCookie("https://${server.address}").split("; ").single { it.startsWith("MobileJwtCookie=") }.substringAfter('=')
        assertEquals("jamie.rivera@example.com", server.state.userFor("Bearer $jwt")!!.email)

        // Calling onPageStarted with the order-placed link imitates the page navigating there. The
        // client must hand the link on to IntentFilterActivity.
        web.webViewClient.onPageStarted(purchase.findViewById(R.id.webview), "brivolio://orderplaced", null)
        assertEquals("brivolio://orderplaced", nextIntent(IntentFilterActivity::class.java).dataString)
    }

    @Test
    fun anOrderPlacedLinkWithoutASignedInUserOnlyForwardsTheLinkToMain() {
        val main = launch()
        val filter = Robolectric.buildActivity(IntentFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("brivolio://orderplaced")))
        // The filter activity is marked as not the task root, with Main already launched, so the
        // link arrives while the app is running.
        shadowOf(filter.get()).setIsTaskRoot(false)
        filter.setup()

        val next = nextIntent(MainActivity::class.java)
        // Main must receive the link in its deep-link extra, and with nobody signed in the
        // order-placed extra must stay null.
        assertEquals("brivolio://orderplaced" to null,
                next.getStringExtra(MainActivity.ARGS_DEEP_LINK) to next.getStringExtra(main.getString(R.string.notification_intent_order_placed)))
    }
}
