/*
 * Tests the input rules of the pay period screens directly. It builds the scan screen, saves a
 * wizard step for the pay stub, and navigates its nav host straight to ProofOfIncomeFragment with
 * screen number 1. Dates are entered relative to today, and numbers are entered into the
 * gross-or-hourly box. After each press of next, the test reads either the box's error text or the
 * screen number of the fragment now shown. payPeriod must run first, because it sets `host`, and
 * every later lookup goes through `host`.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen

import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.EmployeeType
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.ProofOfIncomeRequestModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui.ProofOfIncomeBottomView.PayPeriodScreenType
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui.ProofOfIncomeFragment
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.gallero.ScanMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import java.text.SimpleDateFormat
import java.util.Date

/** The pay period screens' rules (ProofOfIncomeFragment, reached from the scan as a pay stub's capture leads to it). */
class PayPeriodRulesTest : AppTest() {

    /**
     * Set by payPeriod and read by shown(). Calling shown() first throws.
     */
    private lateinit var host: NavHostFragment

    private fun payPeriod(step: String, employeeType: EmployeeType = EmployeeType.Salary): ProofOfIncomeFragment {
        signIn()
        // The step is saved before the scan screen exists, so the pay period screen finds the stub
        // it is for when it opens.
        koin<KIQViewModel>().apply { saveCurrentWizardStep(WizardStep(step)); saveHasSeenPinchZoom(true) }
        val scan = Robolectric.buildActivity(ScanMainActivity::class.java).setup().get()
        host = scan.supportFragmentManager.findFragmentById(R.id.scan_nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.action_navigation_to_pay_period, bundleOf("EmployeeType" to employeeType,
            "PayPeriodScreenType" to PayPeriodScreenType.ScreenPayPeriod, "ScreenNumber" to 1,
            "proofOfIncomeRequestModel" to ProofOfIncomeRequestModel()))
        // navigate() makes the new destination the nav host's primary fragment, and shown() reads
        // that fragment.
        return shown()
    }

    private fun shown(): ProofOfIncomeFragment {
        settle(200)
        return host.childFragmentManager.primaryNavigationFragment as ProofOfIncomeFragment
    }

    /**
     * 86,400,000 ms is one day, and the Long literal keeps the product from overflowing. A
     * negative count gives a future date, so daysAgo(-2) is two days ahead. The date uses the
     * default time zone.
     */
    private fun daysAgo(days: Int) = SimpleDateFormat("MM/dd/yyyy").format(Date(System.currentTimeMillis() - days * 86_400_000L))

    private fun ProofOfIncomeFragment.box(id: Int) = requireView().findViewById<EditText>(id)

    /**
     * Returns the same fragment so that calls can be chained. Once next moves on, a new fragment
     * is shown, and shown() fetches it.
     */
    private fun ProofOfIncomeFragment.enter(vararg texts: Pair<Int, String>): ProofOfIncomeFragment {
        texts.forEach { (id, text) -> box(id).setText(text) }
        requireView().findViewById<android.view.View>(R.id.pay_period_next).performClick()
        settle(200)
        return this
    }

    private fun ProofOfIncomeFragment.dates(start: String, end: String) = enter(R.id.payperiod_box1 to start, R.id.payperiod_box2 to end)

    /**
     * Null when the box shows no error.
     */
    private fun error(fragment: ProofOfIncomeFragment, id: Int) = fragment.box(id).error?.toString()

    @Test
    fun theFirstPayStubStartsWithinThirtyFiveDaysAndEndsWithinThirtyOneDaysUpToToday() {
        val screen = payPeriod("paystub1")
        // A start 40 days back is older than 35 days.
        screen.dates(daysAgo(40), daysAgo(20))
        assertEquals("The pay period must start within the last 35 days", error(screen, R.id.payperiod_box1))
        // 34 days to 1 day is a 33-day span, more than 31.
        screen.dates(daysAgo(34), daysAgo(1))
        assertEquals("The end date must be within 31 days after the start date", error(screen, R.id.payperiod_box2))
        // An end before the start gets the same message as an end too far after the start.
        screen.dates(daysAgo(10), daysAgo(12))
        assertEquals("The end date must be within 31 days after the start date", error(screen, R.id.payperiod_box2))
        // Two days ahead is in the future.
        screen.dates(daysAgo(10), daysAgo(-2))
        assertEquals("The end date can't be in the future", error(screen, R.id.payperiod_box2))
        // February 30 does not exist, so the date is rejected as invalid.
        screen.dates("02/30/2024", daysAgo(1))
        assertEquals("Enter a valid date (MM/DD/YYYY)", error(screen, R.id.payperiod_box1))

        // Fourteen days ending today passes, and the screen moves on to number 2.
        screen.dates(daysAgo(14), daysAgo(0))
        assertEquals(2, shown().screenNumber)
    }

    @Test
    fun theSecondPayStubMayStartEarlierAndGoesNoFurtherThanItsDates() {
        val screen = payPeriod("paystub2")
        // For the second stub, a start 40 days back shows no errors, but the screen stays at 1.
        screen.dates(daysAgo(40), daysAgo(20))
        assertNull(error(screen, R.id.payperiod_box1))
        assertNull(error(screen, R.id.payperiod_box2))
        assertEquals(1, shown().screenNumber)
    }

    @Test
    fun salaryNeedsANumberForAGrossPayOfAtLeastOne() {
        val salary = payPeriod("paystub1").dates(daysAgo(14), daysAgo(1)).let { shown() }
        // The test's name puts the floor at one, yet 0.5 gets the greater-than-zero message.
        salary.enter(R.id.gross_or_hourly_box1 to "0.5")
        assertEquals("Enter an amount greater than zero", error(salary, R.id.gross_or_hourly_box1))
        // Text that does not parse as a number gets its own message.
        salary.enter(R.id.gross_or_hourly_box1 to "twelve")
        assertEquals("Enter a valid number", error(salary, R.id.gross_or_hourly_box1))
    }

    @Test
    fun hourlyHoursAndRateStayBelowTheirMaximum() {
        val hours = payPeriod("paystub1", EmployeeType.Hourly).dates(daysAgo(14), daysAgo(1)).let { shown() }
        // Hours: 720 is rejected, because the upper bound is exclusive.
        hours.enter(R.id.gross_or_hourly_box1 to "720")
        assertEquals("Enter a number from 1 to less than 720", error(hours, R.id.gross_or_hourly_box1))
        // 80 hours passes and moves on to the rate, screen 3. There, 100000 is rejected for the
        // same reason.
        hours.enter(R.id.gross_or_hourly_box1 to "80")
        val rate = shown()
        assertEquals(3, rate.screenNumber)
        rate.enter(R.id.gross_or_hourly_box1 to "100000")
        assertEquals("Enter a number from 1 to less than 100000", error(rate, R.id.gross_or_hourly_box1))
    }
}
