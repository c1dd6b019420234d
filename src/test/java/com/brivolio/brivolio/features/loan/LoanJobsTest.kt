package com.brivolio.brivolio.features.loan

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.loan.ui.EditAutoPayActivity
import com.brivolio.brivolio.features.loan.ui.LoanDetailsActivity
import com.brivolio.brivolio.features.loan.ui.OneTimePaymentActivity
import com.brivolio.brivolio.features.loan.ui.SetupAutoPayActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.network.TokenRefreshNeededAuthenticator
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import org.junit.Test
import java.util.concurrent.atomic.AtomicBoolean
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.Schedule
import standin.server.now

/** J35-J39: the loan screens, reached as a user does: My Cars, the delivered car, its loan card. */
class LoanJobsTest : AppTest() {

    /**
     * The app's services are made once per process (each companion's `initialized`); every test here starts a new
     * app against a new server, so each test starts with none made.
     */
    @Before
    fun noServicesMadeYet() {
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
        TokenRefreshNeededAuthenticator::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // RestClientFactory keeps the interceptors of the first app's Koin: point them at this app's
        val app = RuntimeEnvironment.getApplication()
        fun repoint(interceptor: String, field: String, value: Any) {
            val made = RestClientFactory::class.java.getDeclaredField(interceptor).apply { isAccessible = true }.get(null)
            made.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(made, value)
        }
        repoint("accessTokenInterceptor", "tokenProvider", koin<AuthInfoProviderInterface>())
        repoint("networkConnectionInterceptor", "mContext", app)
    }

    private val loan get() = server.state.purchases.mapNotNull { it.loan }.single()

    /** Signed in, the My Cars tab, the delivered (financed) car's dashboard, then its loan card. */
    private fun openLoanDetails(): LoanDetailsActivity {
        val main = launch()
        signIn()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        var card: View? = null
        waitFor { card = main.findViewById<RecyclerView>(R.id.myCarsRecyclerView)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it is MyCarsPostPurchaseCardView } }; card != null }
        card!!.performClick()
        val dashboard = started(DashboardActivity::class.java)
        waitFor { dashboard.findViewById<View>(R.id.loanSummarySection)?.isShown == true }
        dashboard.findViewById<View>(R.id.loanSummarySection).performClick()
        return started(LoanDetailsActivity::class.java).also { details -> waitFor { shows(details, "Ending in 6789") } }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shows(activity: android.app.Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The view of the screen the activity's navigation shows now. */
    private fun screen(activity: FragmentActivity): View =
        activity.supportFragmentManager.all().filterIsInstance<NavHostFragment>().first().childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun alert(activity: FragmentActivity) =
        activity.supportFragmentManager.all().filterIsInstance<BottomAlertDialogFragment>().lastOrNull { it.isAdded && it.view != null }

    /** Waits for the bottom alert and taps its main action. */
    private fun confirmAlert(activity: FragmentActivity) {
        waitFor { alert(activity) != null }
        alert(activity)!!.requireView().findViewById<View>(R.id.bActionCard).performClick()
    }

    private fun check(view: View, id: Int) { view.findViewById<CheckBox>(id).isChecked = true }

    @Test
    fun loanDetailsShowSummaryScheduledPaymentsTransactionsAndBank() {
        val monthly = loan.monthlyPayment
        loan.schedules += Schedule(server.state.newId(), false, 5, 0, 301, now().plusDays(3), now().plusDays(3), 250.0)

        val details = openLoanDetails()

        waitFor { details.findViewById<RecyclerView>(R.id.rvTransactions).childCount == 1 && details.findViewById<RecyclerView>(R.id.rvScheduledPayments).childCount == 1 }
        assertEquals(String.format(java.util.Locale.US, "$%,.2f", monthly), details.findViewById<TextView>(R.id.tvAmountDueValue).text.toString())
        assertTrue(shows(details, "Everyday Checking"))
        assertTrue(shows(details, "$250.00"))
    }

    @Test
    fun editBankInfoSavesTheNewAccountAndTheFooterShowsIt() {
        val details = openLoanDetails()
        details.findViewById<View>(R.id.editBankInfoButton).performClick()
        waitFor { screen(details).findViewById<View>(R.id.saveBankInfoButton) != null }

        val form = screen(details)
        form.findViewById<BrivolioEditText>(R.id.nameOfBankText).setText("Rainy Day Savings")
        form.findViewById<BrivolioEditText>(R.id.bankRoutingNumberText).setText("122105155")
        form.findViewById<BrivolioEditText>(R.id.accountNumberText).setText("55554321")
        form.findViewById<BrivolioEditText>(R.id.confirmAccountNumberText).setText("55554321")
        form.findViewById<View>(R.id.editSavingsText).performClick()
        form.findViewById<View>(R.id.saveBankInfoButton).performClick()

        waitFor { loan.paymentMethods.any { it.last4OfPaymentMethod == "4321" } }
        assertEquals(2, loan.paymentMethods.single { it.last4OfPaymentMethod == "4321" }.paymentMethodTypeID)
        waitFor { shows(details, "Ending in 4321") }
    }
}
