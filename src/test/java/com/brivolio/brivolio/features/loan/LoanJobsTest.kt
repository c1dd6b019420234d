/*
 * Exercises the loan screens through the UI, against server state that each test edits before
 * opening screens and reads afterwards to see what the app sent. openLoanDetails walks from My
 * Cars to the car dashboard and launches LoanDetailsActivity from the intent the loan card starts,
 * waiting until a given text shows. The payment, autopay and bank screens are then opened from its
 * buttons. Screens hosted by navigation are reached through screen(), and bottom sheets through
 * alert() and confirmAlert(), all of which search the whole fragment tree. Nearly every step polls
 * with waitFor because data loads asynchronously.
 */
package com.brivolio.brivolio.features.loan

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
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
import com.brivolio.brivolio.features.documentSign.openMyCar
import com.brivolio.brivolio.features.loan.ui.AddBankInfoActivity
import com.brivolio.brivolio.features.loan.ui.EditAutoPayActivity
import com.brivolio.brivolio.features.loan.ui.LoanDetailsActivity
import com.brivolio.brivolio.features.loan.ui.OneTimePaymentActivity
import com.brivolio.brivolio.features.loan.ui.PaymentSubmittedFragment
import com.brivolio.brivolio.features.loan.ui.SetupAutoPayActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.brivolio.brivolio.features.searchResultsPage.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.Schedule
import standin.server.Transaction
import standin.server.now

/** The loan screens, reached as a user does: My Cars, the delivered car, its loan card. */
class LoanJobsTest : AppTest() {

    /**
     * A getter, so each access re-reads the state and sees changes the app made; single() fails
     * unless exactly one purchase has a loan.
     */
    private val loan get() = server.state.purchases.mapNotNull { it.loan }.single()

    /** Signed in, the My Cars tab, the delivered (financed) car's dashboard, then its loan card. */
    private fun openLoanDetails(bank: String = "Ending in 6789"): ActivityController<LoanDetailsActivity> {
        openMyCar(MyCarsPostPurchaseCardView::class.java)
        val dashboard = started(DashboardActivity::class.java)
        waitFor { dashboard.findViewById<View>(R.id.loanSummarySection)?.isShown == true }
        dashboard.findViewById<View>(R.id.loanSummarySection).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each poll takes the next started activity off the queue, discarding any other one, until
        // the loan screen's intent arrives with the extras the card put in it.
        waitFor { app.nextStartedActivity?.also { intent = it }?.component?.className == LoanDetailsActivity::class.java.name }
        // Built here rather than through started() so tests keep the controller and can pause,
        // stop or resume it. bank defaults to the existing account's label; tests with no account
        // pass "$" so the wait only needs an amount.
        return Robolectric.buildActivity(LoanDetailsActivity::class.java, intent).setup().also { details -> waitFor { shows(details.get(), bank) } }
    }

    /**
     * A substring match over every text under the window, so part of a label or an amount is
     * enough.
     */
    private fun shows(activity: android.app.Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The view of the screen the activity's navigation shows now. */
    private fun screen(activity: FragmentActivity): View =
        activity.supportFragmentManager.all().filterIsInstance<NavHostFragment>().first().childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * Only added sheets with a view count, so null means no sheet is showing; when several are
     * stacked the latest wins.
     */
    private fun alert(activity: FragmentActivity) =
        activity.supportFragmentManager.all().filterIsInstance<BottomAlertDialogFragment>().lastOrNull { it.isAdded && it.view != null }

    /** Waits for the bottom alert and taps its main action. */
    private fun confirmAlert(activity: FragmentActivity) {
        // Taps whichever sheet appears first; a caller expecting a second sheet must wait for it
        // again.
        waitFor { alert(activity) != null }
        alert(activity)!!.requireView().findViewById<View>(R.id.bActionCard).performClick()
    }

    /**
     * Setting isChecked directly still fires the box's change listeners without a click.
     */
    private fun check(view: View, id: Int) { view.findViewById<CheckBox>(id).isChecked = true }

    /** Taps pay on the loan screen and returns the one-time payment screen once it shows an amount. */
    private fun openPayment(details: android.app.Activity): OneTimePaymentActivity {
        details.findViewById<View>(R.id.bPayNow).performClick()
        // An amount starting with "$" marks that the screen has finished loading the loan.
        return started(OneTimePaymentActivity::class.java).also { pay -> waitFor { screen(pay).findViewById<TextView>(R.id.manualPayAmountText).text.startsWith("$") } }
    }

    /** Taps autopay on the loan screen and returns the setup screen once it shows an amount. */
    private fun openAutopaySetup(details: android.app.Activity): SetupAutoPayActivity {
        details.findViewById<View>(R.id.bAutoPay).performClick()
        return started(SetupAutoPayActivity::class.java).also { setup -> waitFor { screen(setup).findViewById<TextView>(R.id.autoPayAmountText).text.startsWith("$") } }
    }

    /** Consents and taps pay on the one-time payment screen. */
    private fun consentAndPay(pay: FragmentActivity) {
        check(screen(pay), R.id.oneTimeConsentCheckBox)
        // Consent is checked before the tap. With the date left at today, the tap raises a
        // same-day sheet that callers confirm.
        screen(pay).findViewById<View>(R.id.schedulePaymentButton).performClick()
    }

    @Test
    fun loanDetailsShowSummaryScheduledPaymentsTransactionsAndBank() {
        // Read before the schedule is added; the amount due must be this value in US dollars, e.g.
        // 1234.5 shown as $1,234.50.
        val monthly = loan.monthlyPayment
        // A non-recurring schedule of 250.0 three days ahead, which becomes the one row of the
        // scheduled list.
        loan.schedules += Schedule(server.state.newId(), false, 5, 0, 301, now().plusDays(3), now().plusDays(3), 250.0)

        val details = openLoanDetails().get()

        // Both lists fill from separate loads, so the wait covers both counts; the one transaction
        // comes from the existing state.
        waitFor { details.findViewById<RecyclerView>(R.id.rvTransactions).childCount == 1 && details.findViewById<RecyclerView>(R.id.rvScheduledPayments).childCount == 1 }
        assertEquals(String.format(java.util.Locale.US, "$%,.2f", monthly), details.findViewById<TextView>(R.id.tvAmountDueValue).text.toString())
        assertTrue(shows(details, "Everyday Checking"))
        assertTrue(shows(details, "$250.00"))
    }

    @Test
    fun oneTimePaymentIsScheduledOnTheServer() {
        val pay = openPayment(openLoanDetails().get())
        // The prefilled amount, captured before paying, must equal the amount the server records.
        val shown = screen(pay).findViewById<TextView>(R.id.manualPayAmountText).text.toString()

        consentAndPay(pay)
        // the payment is dated today, the app's default: an alert says so before it is sent
        waitFor { alert(pay) != null }
        // The message argument prints the sheet's texts if the assertion fails.
        assertTrue(alertTexts(pay).toString(), alertTexts(pay).contains("A payment made today can't be cancelled."))
        confirmAlert(pay)
        // The new payment is the only non-recurring schedule, so waiting for any one proves it was
        // sent.
        waitFor { loan.schedules.any { !it.isRecurring } }
        assertEquals(shown, String.format(java.util.Locale.US, "$%,.2f", loan.schedules.single { !it.isRecurring }.amount))
    }

    @Test
    fun aRefusedPaymentsScreenLeftForTheLoanSummaryLeavesTheNextPaymentItsOwnConfirmation() {
        val details = openLoanDetails().get()
        val refused = openPayment(details)
        // An amount above the payoff passes the same-day sheet but is refused afterwards.
        payOtherAmount(refused, "$99999") // more than the payoff
        confirmAlert(refused) // dated today
        waitFor { alertTexts(refused).contains("Check loan summary") }
        // The refused screen finishes but is not yet destroyed, so its sheets still sit in its own
        // manager. The next payment screen must raise and confirm its own sheet.
        confirmAlert(refused) // the screen finishes, not yet destroyed

        val pay = openPayment(details)
        consentAndPay(pay)
        confirmAlert(pay)
        // Reaching the submitted screen shows the second payment was not blocked by the first
        // screen's leftovers.
        waitFor { pay.shown(PaymentSubmittedFragment::class.java) != null }
    }

    @Test
    fun setUpAutopayEnrolsOnTheServer() {
        val setup = openAutopaySetup(openLoanDetails().get())

        // Editing the date opens a platform AlertDialog rather than a bottom sheet, so it is found
        // through ShadowAlertDialog.
        screen(setup).findViewById<View>(R.id.scheduleEditButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The flipper moves to child 1 once a date has been chosen.
        waitFor { screen(setup).findViewById<ViewFlipper>(R.id.autopayDateLayout).displayedChild == 1 }
        check(screen(setup), R.id.autopayConsentCheckBox)
        screen(setup).findViewById<View>(R.id.saveAutoPayButton).performClick()
        // Saving moves to the enrolment step, whose button exists only then.
        waitFor { screen(setup).findViewById<View>(R.id.enrollButton) != null }
        check(screen(setup), R.id.agreeToACHCheckbox)
        check(screen(setup), R.id.agreeToBCCheckbox)
        screen(setup).findViewById<View>(R.id.enrollButton).performClick()

        waitFor { loan.activeAutopay != null }
        // With no amount typed, autopay enrols at the monthly payment; the 0.001 tolerance absorbs
        // floating-point noise.
        assertEquals(loan.monthlyPayment, loan.activeAutopay!!.amount, 0.001)
    }

    @Test
    fun editAutopayTurnsTheOldOneOffAndStartsANewSetup() {
        val date = now().plusDays(10)
        // An existing recurring schedule ten days out makes the autopay button open the edit
        // screen instead of setup.
        loan.schedules += Schedule(server.state.newId(), true, 3, 0, 301, date, date, loan.monthlyPayment)
        val details = openLoanDetails()
        details.get().findViewById<View>(R.id.bAutoPay).performClick()
        val edit = started(EditAutoPayActivity::class.java)
        // The loan screen is paused and stopped while covered, so the edit flow must work with its
        // caller stopped.
        details.pause().stop() // covered, as the system stops it
        waitFor { shows(edit, "Ending in 6789") && screen(edit).findViewById<TextView>(R.id.nextAutoPayAmount).text.startsWith("$") }

        screen(edit).findViewById<View>(R.id.editAutoPayButton).performClick()
        confirmAlert(edit)
        waitFor { screen(edit).findViewById<View>(R.id.autopayOffConsentCheckBox) != null }
        check(screen(edit), R.id.autopayOffConsentCheckBox)
        screen(edit).findViewById<View>(R.id.turnOffAutoPayButton).performClick()

        // Turning autopay off must lead straight into a new setup, with no active autopay left on
        // the server.
        started(SetupAutoPayActivity::class.java)
        assertNull(loan.activeAutopay)
    }

    @Test
    fun editBankInfoSavesTheNewAccountAndTheFooterShowsIt() {
        val details = openLoanDetails().get()
        details.findViewById<View>(R.id.editBankInfoButton).performClick()
        waitFor { screen(details).findViewById<View>(R.id.saveBankInfoButton) != null }

        val form = screen(details)
        form.findViewById<BrivolioEditText>(R.id.nameOfBankText).setText("Rainy Day Savings")
        form.findViewById<BrivolioEditText>(R.id.bankRoutingNumberText).setText("122105155")
        form.findViewById<BrivolioEditText>(R.id.accountNumberText).setText("55554321")
        form.findViewById<BrivolioEditText>(R.id.confirmAccountNumberText).setText("55554321")
        // Marks the account as savings; the assertion below expects type ID 2 for the saved
        // method.
        form.findViewById<View>(R.id.editSavingsText).performClick()
        form.findViewById<View>(R.id.saveBankInfoButton).performClick()

        // The new method is recognised by its last four digits.
        waitFor { loan.paymentMethods.any { it.last4OfPaymentMethod == "4321" } }
        assertEquals(2, loan.paymentMethods.single { it.last4OfPaymentMethod == "4321" }.paymentMethodTypeID)
        // The loan screen's footer must pick up the saved account.
        waitFor { shows(details, "Ending in 4321") }
    }

    @Test
    fun payingWithNoBankAccountAddsOneFirst() {
        // With no payment method, pay opens the bank form instead of the payment screen.
        loan.paymentMethods.clear()
        val details = openLoanDetails("$").get()
        details.findViewById<View>(R.id.bPayNow).performClick()
        val bank = started(AddBankInfoActivity::class.java)
        waitFor { screen(bank).findViewById<View>(R.id.submitBankInfoButton) != null }

        val form = screen(bank)
        form.findViewById<BrivolioEditText>(R.id.nameOfBankText).setText("Credit Union Checking")
        form.findViewById<BrivolioEditText>(R.id.bankRoutingNumberText).setText("322271627")
        form.findViewById<BrivolioEditText>(R.id.accountNumberText).setText("99991234")
        form.findViewById<BrivolioEditText>(R.id.confirmAccountNumberText).setText("99991234")
        form.findViewById<View>(R.id.submitBankInfoButton).performClick()

        // A valid submit finishes the form with RESULT_OK, and the new account becomes the only
        // method.
        waitFor { bank.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(bank).resultCode)
        assertEquals(listOf("1234"), loan.paymentMethods.map { it.last4OfPaymentMethod })
    }

    @Test
    fun settingUpAutopayWithNoBankAccountAddsOneThenOpensTheSetup() {
        loan.paymentMethods.clear()
        val details = openLoanDetails("$").get()
        details.findViewById<View>(R.id.bAutoPay).performClick()
        // Autopay starts the bank form for a result, so it is read from the for-result queue
        // rather than started().
        waitFor { shadowOf(details).peekNextStartedActivityForResult() != null }
        val bank = shadowOf(details).nextStartedActivityForResult.intent
        assertEquals(AddBankInfoActivity::class.java.name, bank.component!!.className)

        // Returning RESULT_OK with no data, as the form does on success, must make the loan screen
        // continue to autopay setup.
        shadowOf(details).receiveResult(bank, android.app.Activity.RESULT_OK, null)
        started(SetupAutoPayActivity::class.java)
    }

    /**
     * US dollars with grouping and two decimals, e.g. 1234.5 becomes $1,234.50.
     */
    private fun money(amount: Double) = String.format(java.util.Locale.US, "$%,.2f", amount)

    /**
     * Empty when no sheet shows, so contains checks simply fail while polling.
     */
    private fun alertTexts(activity: FragmentActivity) = alert(activity)?.let { texts(it.requireView()) }.orEmpty()

    /** Opens the one-time payment screen of [pay], types [amount] as the other amount, consents and taps pay. */
    private fun payOtherAmount(pay: FragmentActivity, amount: String) {
        // Waits for the loaded amount so the switch to a typed amount acts on a filled screen.
        waitFor { screen(pay).findViewById<TextView>(R.id.manualPayAmountText).text.startsWith("$") }
        screen(pay).findViewById<View>(R.id.otherAmountLayout).performClick()
        screen(pay).findViewById<EditText>(R.id.manualPayAmountTextEditor).setText(amount)
        consentAndPay(pay)
    }

    /** Back on the loan screen once it shows [transactions] payments and [schedules] schedules, taps pay and returns the alert's text. */
    private fun payAlert(details: ActivityController<LoanDetailsActivity>, transactions: Int, schedules: Int): String {
        // Pausing and resuming makes the loan screen reload, picking up server edits made since it
        // opened.
        details.pause().resume() // the lists reload on return
        val screen = details.get()
        waitFor { screen.findViewById<RecyclerView>(R.id.rvTransactions).childCount == transactions && screen.findViewById<RecyclerView>(R.id.rvScheduledPayments).childCount == schedules }
        val pay = openPayment(screen)
        consentAndPay(pay)
        waitFor { alert(pay) != null }
        // The payment screen is finished after reading, so each call opens a fresh one from the
        // same loan screen.
        return alertTexts(pay).joinToString(" ").also { pay.finish() }
    }

    @Test
    fun payButtonWarnsOfTodaysOrARecentPaymentAloneButOfAScheduledAndARecentOneTogetherInOneAlert() {
        // Cleared before opening, so the first reload in payAlert is what brings in the payment
        // added next.
        loan.transactions.clear()
        val details = openLoanDetails()
        loan.transactions += Transaction("today", now(), 150.0, "One-time payment", null, 1)
        // A payment dated today gives the today wording.
        assertTrue(payAlert(details, 1, 0).contains("You submitted a payment of $150.00 today."))

        loan.transactions.clear()
        loan.transactions += Transaction("recent", now().minusDays(2), 123.0, "One-time payment", null, 1)
        // A payment two days old gives the dated wording instead.
        assertTrue(payAlert(details, 1, 0).contains("You submitted a payment of $123.00 on"))

        loan.schedules += Schedule(server.state.newId(), false, 5, 0, 301, now().plusDays(3), now().plusDays(3), 250.0)
        // The recent payment stays and a scheduled 250.0 is added; both must appear in one sheet.
        assertTrue(payAlert(details, 1, 1).contains("and your next payment of $250.00 is scheduled for"))
    }

    @Test
    fun aTypedAutopayBelowTheMonthlyPaymentIsRefused() {
        val setup = openAutopaySetup(openLoanDetails().get())
        screen(setup).findViewById<View>(R.id.otherAmountLayout).performClick()
        // $1 is below the monthly payment, the least autopay accepts.
        screen(setup).findViewById<EditText>(R.id.autoPayAmountTextEditor).setText("$1")
        check(screen(setup), R.id.autopayConsentCheckBox)
        screen(setup).findViewById<View>(R.id.saveAutoPayButton).performClick()

        waitFor { alert(setup) != null }
        // The sheet names the monthly payment as the floor, and nothing is enrolled.
        assertTrue(alertTexts(setup).toString(), alertTexts(setup).any { it.contains("monthly payment of ${money(loan.monthlyPayment)}") })
        assertNull(loan.activeAutopay)
    }

    @Test
    fun withConditionalEligibilityAOneTimePaymentBelowTheTotalDueIsRefused() {
        loan.transactions.clear() // nothing paid: past due, so autopay is only conditional
        val details = openLoanDetails().get()
        details.findViewById<View>(R.id.bAutoPay).performClick()
        val setup = started(SetupAutoPayActivity::class.java)
        // Past due, autopay is only conditional, and its sheet's main action leads to a one-time
        // payment first.
        confirmAlert(setup) // the conditional sheet offers the one-time payment first
        val pay = started(OneTimePaymentActivity::class.java)
        payOtherAmount(pay, "$1")

        // a same-day payment is confirmed first; then the amount is checked against the total due
        waitFor { alertTexts(pay).any { it.contains("must be at least") } || false.also { alert(pay)?.requireView()?.findViewById<View>(R.id.bActionCard)?.performClick() } }
        // The refused amount never became a one-time schedule.
        assertTrue(loan.schedules.none { !it.isRecurring })
    }
}
