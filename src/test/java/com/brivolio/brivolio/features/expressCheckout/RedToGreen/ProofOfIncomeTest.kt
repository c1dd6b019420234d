/*
 * Follows a pay stub from the document hub to the server. The photo is taken from the library,
 * then the pay period dates and the gross pay are entered, and the confirmation is accepted. The
 * result is passed back from the scan screen to the hub item and then to the hub. The server must
 * then hold one income survey with the gross pay and exactly one document. A second test puts an
 * 11-digit hours value on an hourly stub and expects the hours range error. Each screen's view is
 * looked up again, because navigation replaces the fragment.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen

import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.CheckoutTest
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui.ProofOfIncomeFragment
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocHubItemActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** A pay stub's pay period and pay, sent with its photo as proof of income. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProofOfIncomeTest : CheckoutTest() {

    /**
     * Native graphics mode lets the JPEG written by uploadFromLibrary be encoded and decoded as
     * real pixels.
     */
    @Test
    fun aPayStubWithItsPayPeriodAndGrossPayIsSentAsProofOfIncome() {
        bucket("mob-android-wizardry-v1", "wizardry")
        val hub = toDocHub()
        tap(hub.window.decorView, "Add your latest pay stub")
        val item = started(DocHubItemActivity::class.java)
        val scan = uploadFromLibrary(item)

        // The first pay stub's pay period subtitle appears only after the scan has finished and
        // navigated to the pay period screen.
        waitFor { advance(200); find(scan.window.decorView, scan.getString(R.string.pay_period_subtitle_paystub1)) != null }
        val host = scan.supportFragmentManager.findFragmentById(R.id.scan_nav_host_fragment) as NavHostFragment
        fun shown() = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // Fourteen days ending today fits within the first stub's date rules.
        val today = LocalDate.now()
        shown().findViewById<EditText>(R.id.payperiod_box1).setText(today.minusDays(14).toString("MM/dd/yyyy"))
        shown().findViewById<EditText>(R.id.payperiod_box2).setText(today.toString("MM/dd/yyyy"))
        shown().findViewById<View>(R.id.pay_period_next).performClick()
        // Screen 2 asks for gross pay, so the test waits for the new fragment to arrive.
        waitFor { advance(200); (host.childFragmentManager.primaryNavigationFragment as ProofOfIncomeFragment).screenNumber == 2 }
        shown().findViewById<EditText>(R.id.gross_or_hourly_box1).setText("3200")
        shown().findViewById<View>(R.id.pay_period_next).performClick()
        waitFor { advance(200); find(scan.window.decorView, scan.getString(R.string.proof_of_income_confirmation_header)) != null }
        tap(scan.window.decorView, scan.getString(R.string.next))
        // Results go back up the chain, scan to item and item to hub, so each parent sees the step
        // finish.
        resultTo(scan, item)
        resultTo(item, hub)

        // The server records GrossPay as the exact 3200 that was entered.
        assertEquals(3200.0, purchase.incomeSurveys.single().get("GrossPay").asDouble, 0.0)
        // Exactly one document is stored for the purchase.
        assertEquals(listOf(51), purchase.documents.map { it.type })
    }

    @Test
    fun hoursTooManyForANumberOnAnHourlyPayStubAskForHoursInRange() {
        bucket("mob-android-wizardry-v1", "wizardry")
        val hub = toDocHub(income = "Hourly wages")
        tap(hub.window.decorView, "Add your latest pay stub")
        val scan = uploadFromLibrary(started(DocHubItemActivity::class.java))

        waitFor { advance(200); find(scan.window.decorView, scan.getString(R.string.pay_period_subtitle_paystub1)) != null }
        val host = scan.supportFragmentManager.findFragmentById(R.id.scan_nav_host_fragment) as NavHostFragment
        fun shown() = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        shown().findViewById<EditText>(R.id.payperiod_box1).setText(LocalDate.now().minusDays(14).toString("MM/dd/yyyy"))
        shown().findViewById<EditText>(R.id.payperiod_box2).setText(LocalDate.now().toString("MM/dd/yyyy"))
        shown().findViewById<View>(R.id.pay_period_next).performClick()
        waitFor { advance(200); (host.childFragmentManager.primaryNavigationFragment as ProofOfIncomeFragment).screenNumber == 2 }
        // Eleven digits is far past the hours ceiling, so it gets the same range message as 720.
        shown().findViewById<EditText>(R.id.gross_or_hourly_box1).setText("99999999999")
        shown().findViewById<View>(R.id.pay_period_next).performClick()

        assertEquals("Enter a number from 1 to less than 720", shown().findViewById<EditText>(R.id.gross_or_hourly_box1).error?.toString())
    }
}
