/*
 * Base class for Robolectric tests of the whole app. Setup starts the StandInServer, gives the
 * device an id, resets the app's once-only singletons and rebinds static interceptors, all before
 * the application is built; teardown stops Koin and the server. Subclasses walk on from
 * SplashActivity with launch() and started(), let work run with waitFor() or settle(), read the
 * screen with texts(), and reach app objects with koin() or signIn(). Every wait drains the main
 * looper itself with idle().
 */
package com.brivolio.brivolio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.network.AccessTokenAuthenticator
import com.brivolio.brivolio.core.network.TokenRefreshNeededAuthenticator
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import standin.server.StandInServer

/**
 * The app as a user runs it: the stand-in server, then ConsumerApplication (made lazily, once the
 * device has its id and the server its port), SplashActivity and what it starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own server.
     */
    val server = StandInServer()

    @Before
    fun startServer() {
        server.start()
        // a device always has an id; Robolectric's has none
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1d0c0ffee0babe")
        freshProcess()
        // Must come last: its getApplication() call is the first in setup, so with lazy loading
        // the application is built here, once the server, the id and the reset flags are in place.
        repointRestClients()
    }

    /**
     * Each test is a new process to the app: the services and caches that build their one instance on
     * the first instance() call build it again, against this test's server and application.
     */
    private fun freshProcess() {
        // Names are relative to com.brivolio.brivolio; a renamed class or a missing initialized
        // field throws here and fails every test at setup.
        listOf("features.searchResultsPage.service.SearchResultsService", "features.mycars.ownedCars.service.MyCarsService",
            "features.loan.service.LoanService", "features.config.SupportStatusService", "features.config.DiscountAvailabilityService",
            "features.config.UiLayoutService", "features.config.SplitTestService", "features.config.ModalDialogService",
            "features.account.services.UserService", "features.account.services.TokenRefreshService", "features.account.services.AuthService",
            "features.tracker.service.TransitService", "features.cms.cache.CMSAppInfoProvider", "features.cms.service.CMSService",
            "features.filters.subFilters.service.SearchFiltersService", "features.favorite.service.FavoritesService",
            "features.main.service.VehicleService", "features.explore.location.services.UpdateLocationService",
            "features.explore.lifestyle.LifestyleService", "features.vehicleDisplayPage.service.VehicleDisplayPageService",
            "features.expressCheckout.kiq.service.KiqService", "core.cache.UserPreferenceFiltersManager", "core.cache.CurrentChosenVehicle",
            "core.cache.LocalCacheManager"
        ).forEach { name ->
            val made = Class.forName("com.brivolio.brivolio.$name").getDeclaredField("initialized").apply { isAccessible = true }
            (made.get(null) as AtomicBoolean).set(false)
        }
        // These two hold a static instance field instead of a flag; setting it to null drops the
        // one kept from the previous test.
        listOf(TokenRefreshNeededAuthenticator::class.java, AccessTokenAuthenticator::class.java)
            .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }

    /** RestClientFactory keeps the interceptors of the first app's Koin: points them at this app's. */
    private fun repointRestClients() {
        val app = RuntimeEnvironment.getApplication()
        fun repoint(interceptor: String, field: String, value: Any) {
            // Both interceptors sit in static fields, hence get(null); only the named field inside
            // each is replaced, while the interceptor object stays the same.
            val made = RestClientFactory::class.java.getDeclaredField(interceptor).apply { isAccessible = true }.get(null)
            made.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(made, value)
        }
        repoint("accessTokenInterceptor", "tokenProvider", koin<AuthInfoProviderInterface>())
        repoint("networkConnectionInterceptor", "mContext", app)
    }

    @After
    fun stopAll() {
        // Clears GlobalContext, which koin() reads, so nothing resolved in this test is found by
        // the next one.
        stopKoin()
        server.stop()
    }

    /** Runs what the main thread and the app's background work have queued, until [done]. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // With the default 10_000 ms and 20 ms sleeps, that is at most about 500 rounds. done() is
        // checked right after each idle(), so a condition that is already true returns without
        // sleeping; the deadline is checked only after done() fails.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets the app run for [ms] (its network calls and what they post to the main thread). */
    fun settle(ms: Long = 1_000) {
        // Unlike waitFor, it always runs the full time, about 50 rounds by default; the last
        // idle() runs whatever was posted during the final sleep.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity the app starts, as the system would start it. */
    fun <T : Activity> started(type: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so intents for other activities
        // started in the meantime are dropped; the matching one is kept through also.
        waitFor { app.nextStartedActivity?.also { intent = it }?.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** From the launcher's SplashActivity (with [launch] as its intent) to MainActivity. */
    fun launch(launch: Intent? = null): MainActivity {
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        return started(MainActivity::class.java)
    }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        // A hidden view ends its branch; texts come depth first in child order, and an empty
        // TextView still gives an empty string.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().koin.rootScope.get()

    /** Signs the seeded user in through the app's own account view model. */
    fun signIn(email: String = "jamie.rivera@example.com", password: String = "Drive2024!") {
        RuntimeEnvironment.getApplication()
        koin<AccountViewModel>().login(email, password)
        // waitFor idles the main looper, so what the login posts there runs while the test waits.
        waitFor { koin<AuthInfoProviderInterface>().isLoggedIn() }
    }
}
