/*
 * Tests the loan view models' payment rules without screens, under Robolectric. repo() builds a
 * dynamic proxy for LoanRepoInterface that answers each method by name from the given lambdas and
 * logs every call with its first argument in calls, so tests can inspect the requests sent. idle()
 * fills the other constructor slots with proxies returning false or null. runPosted() drains the
 * main looper, so each load is followed by it before values are read. Dates are built from now in
 * one zone, so payments and schedules fall today or a set number of days away.
 */
package com.brivolio.brivolio.features.loan

import android.os.Looper
import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequest
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequestByVehicleId
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.CreatePaymentRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequest
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequestWithVehicleId
import com.brivolio.brivolio.features.loan.model.responseModels.EligibilityModel
import com.brivolio.brivolio.features.loan.model.responseModels.EligibleRecurringWithdrawals
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentHistoryModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodType
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentOffsetType
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.Transaction
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.loan.viewModel.NextPayEvent
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Date
import java.util.NoSuchElementException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The loan view models' payment rules over a repository that answers as the server would: what counts as a
 * payment today, a recent or a scheduled one, which schedule is the autopay, eligibility, and how payments and
 * cancellations are sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoanPaymentRulesTest {

    /**
     * JUnit creates a fresh instance for each test, so calls never carries over between tests.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()

    /** A repository answering [answers] by method name, recording each call with its first argument. */
    private fun repo(vararg answers: Pair<String, () -> Single<*>>): LoanRepoInterface = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(LoanRepoInterface::class.java)) { _, method, args ->
        calls += method.name to args?.firstOrNull()
        // getValue throws for a method with no answer, so an unexpected repository call fails the
        // test; with duplicate names the last answer wins.
        answers.toMap().getValue(method.name)()
    } as LoanRepoInterface

    /** The collaborators the rules don't read: no vehicle chosen, no banner, nothing to log out. */
    private inline fun <reified T> idle(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as T

    /**
     * Runs everything posted to the main looper so results reach the view models' values.
     */
    private fun runPosted() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every date below is now in this zone plus or minus whole days.
     */
    private val mst = DateTimeZone.forID("MST")
    private fun daysFromNow(days: Int) = PhxDateTime().apply { phxDateTime = DateTime.now(mst).plusDays(days) }
    /**
     * E.g. paid(2, 300.0) is a 300.0 payment dated two days before now.
     */
    private fun paid(daysAgo: Int, amount: Double) = Transaction(daysFromNow(-daysAgo), amount, "Payment", "ACH", "t$amount", false, 2)
    /**
     * nextPaymentDate and the other date argument both fall inDays from now; the remaining fields
     * are fixed.
     */
    private fun schedule(id: Int, recurring: Boolean, inDays: Int, amount: Double) =
        PaymentWithdrawScheduleModel(1, null, null, recurring, false, daysFromNow(inDays), 2, 3, 0, id, daysFromNow(inDays), "2024-01-01", amount)

    /**
     * Builds the view model, starts both loads and drains the looper, so schedules and history are
     * ready when it returns.
     */
    private fun loanDetails(schedules: Single<List<PaymentWithdrawScheduleModel>>, transactions: List<Transaction> = emptyList()) =
        LoanDetailsViewModel(repo("getUncancelledWithdrawSchedulesSortedByDate" to { schedules },
            "getTransactionHistory" to { Single.just(PaymentHistoryModel(transactions)) }), idle(), idle(), idle()).apply {
            getPendingWithdrawSchedules()
            getTransactionHistory()
            runPosted()
        }

    /**
     * One-time, 250.0, three days out, id 7; later used as the cancel target for a one-time
     * schedule.
     */
    private val nextOneTime = schedule(7, false, 3, 250.0)

    @Test
    fun aSinglePaymentTodayIsTodaysNotRecentOlderThanFiveDaysIsIgnoredAndTheFirstScheduleIsTheScheduledOne() {
        val state = loanDetails(Single.just(listOf(nextOneTime, schedule(8, true, 10, 400.0))), listOf(paid(0, 100.0), paid(6, 400.0)))
            .checkLoanPaymentState()

        // The single payment made today is today's, and the six-day-old 400.0 is neither today's
        // nor recent.
        assertEquals(100.0, state.todayPayment!!.payment, 0.0)
        assertNull(state.recentPayment)
        // The scheduled payment is the first schedule, one-time or not, with its date in millis
        // and false.
        assertEquals(NextPayEvent(250.0, nextOneTime.nextPaymentDate.phxDateTime!!.millis, false), state.scheduledPayment)
    }

    @Test
    fun theNewestPaymentOfTheLastFiveDaysIsRecentWhenThereIsNoneTodayOrMoreThanOne() {
        // A lone payment two days ago is recent but not today's.
        val earlier = loanDetails(Single.just(emptyList()), listOf(paid(2, 300.0))).checkLoanPaymentState()
        assertNull(earlier.todayPayment)
        assertEquals(300.0, earlier.recentPayment!!.payment, 0.0)
        assertNull(earlier.scheduledPayment)

        val both = loanDetails(Single.just(emptyList()), listOf(paid(2, 300.0), paid(0, 100.0))).checkLoanPaymentState()
        assertEquals(100.0, both.todayPayment!!.payment, 0.0)
        // The payment today is also the newest within five days, so it fills both slots.
        assertEquals(100.0, both.recentPayment!!.payment, 0.0)
    }

    @Test
    fun autopayIsTheNearestRecurringScheduleWhileTheNextPaymentIsTheFirstSchedule() {
        val later = schedule(8, true, 20, 400.0)
        val sooner = schedule(9, true, 10, 410.0)
        val details = loanDetails(Single.just(listOf(nextOneTime, later, sooner)))

        // Only recurring schedules count, nearest first: sooner (10 days) before later (20); the
        // first schedule still drives the next pay event.
        assertEquals(listOf(sooner, later), details.closestAutopayWithdrawSchedule.value!!.data)
        assertEquals(NextPayEvent(250.0, nextOneTime.nextPaymentDate.phxDateTime!!.millis, false), details.nextPayEvent.value)
    }

    @Test
    fun noScheduleOnTheServerIsNotFoundAndAFailureIsAnErrorWithItsMessage() {
        // A 404 becomes NotFound and leaves no scheduled payment.
        val none = loanDetails(Single.error(ApiResponseErrorException(ApiBaseModel(message = "none"), 404)))
        assertEquals(HttpStatusCode.NotFound, none.nextSchedule.value!!.status)
        assertNull(none.checkLoanPaymentState().scheduledPayment)

        // Any other failure, here 500, becomes Error carrying the body's message.
        val failed = loanDetails(Single.error(ApiResponseErrorException(ApiBaseModel(message = "Server down"), 500)))
        assertEquals(HttpStatusCode.Error, failed.closestAutopayWithdrawSchedule.value!!.status)
        assertEquals("Server down", failed.nextSchedule.value!!.message)
    }

    private val methods = listOf(PaymentMethodModel(true, "1111", "2024-01-01", 1, "Old", PaymentMethodType.Checking),
        PaymentMethodModel(true, "6789", "2024-05-01", 2, "Everyday Checking", PaymentMethodType.Checking))

    /**
     * Total due 512.5 with one eligible recurring withdrawal five days out; conditional sets the
     * model's conditional flag.
     */
    private fun eligibility(eligible: Boolean, conditional: Boolean = false) = EligibilityModel(eligible, false, conditional, null, 512.5,
        listOf(EligibleRecurringWithdrawals(PaymentOffsetType.ONE_DAY_BEFORE, daysFromNow(5))))

    private fun makePayment(vararg answers: Pair<String, () -> Single<*>>) =
        MakePaymentViewModel(repo(*answers), idle(), idle(), idle())

    @Test
    fun autopayEligibilityIsEnoughForManualPaymentsOtherwiseManualEligibilityIsAsked() {
        val eligible = makePayment("getAutopayEligibilityModel" to { Single.just(eligibility(true)) }, "getPaymentMethods" to { Single.just(methods) })
        eligible.getAutopayEligibility()
        runPosted()
        // Autopay eligibility alone marks manual payments eligible, without asking
        // getManualEligibility.
        assertTrue(eligible.manualEligible.value!!.data!!)
        assertFalse(calls.any { it.first == "getManualEligibility" })
        assertTrue(eligible.isAutoPayEligible())
        // The existing method is 6789, the second and newer of the two listed.
        assertEquals("6789", eligible.existingPaymentMethod.value!!.data!!.last4OfPaymentMethod)
        assertEquals(512.5, eligible.getTotalDueAmount(), 0.0)

        val conditional = makePayment("getAutopayEligibilityModel" to { Single.just(eligibility(false, conditional = true)) },
            "getPaymentMethods" to { Single.just(methods) }, "getManualEligibility" to { Single.just(eligibility(true)) })
        conditional.getAutopayEligibility()
        runPosted()
        assertTrue(conditional.manualEligible.value!!.data!!)
        // Not eligible but conditional, so manual eligibility is asked separately and its answer
        // used.
        assertTrue(calls.any { it.first == "getManualEligibility" })
        assertFalse(conditional.isAutoPayEligible())
        assertTrue(conditional.isAutoPayConditional())
    }

    @Test
    fun aFailedEligibilityIsAnErrorEverywhereWhileNoPaymentMethodIsOnlyNotFound() {
        val failed = makePayment("getAutopayEligibilityModel" to { Single.error<EligibilityModel>(IOException("offline")) })
        failed.getAutopayEligibility()
        runPosted()
        // A failed eligibility load turns all four values into Error.
        listOf(failed.manualEligible, failed.autoPayEligible, failed.existingPaymentMethod, failed.totalAmountDue)
            .forEach { assertEquals(HttpStatusCode.Error, it.value!!.status) }
        assertFalse(failed.isAutoPayEligible())

        val noMethod = makePayment("getAutopayEligibilityModel" to { Single.just(eligibility(true)) },
            "getPaymentMethods" to { Single.error<List<PaymentMethodModel>>(NoSuchElementException("List is empty.")) })
        noMethod.getAutopayEligibility()
        runPosted()
        // A missing payment method is only NotFound there, while autopay eligibility still holds.
        assertEquals(HttpStatusCode.NotFound, noMethod.existingPaymentMethod.value!!.status)
        assertFalse(noMethod.isPaymentMethodExist())
        assertTrue(noMethod.isAutoPayEligible())
    }

    @Test
    fun autopayIsSetUpWithTheBankAndOffsetAOneTimePaymentIsAScheduleOnTheBankAndEachCancelsItsOwnWay() {
        val viewModel = makePayment("getPaymentMethods" to { Single.just(methods) }, "setupAutoPayByVehicleId" to { Single.just(ApiBaseModel()) },
            "createPayment" to { Single.error<Any>(IOException("declined")) }, "cancelAutoPayByVehicleId" to { Single.just(ApiBaseModel()) },
            "cancelPaymentWithdrawSchedule" to { Single.just(PaymentWithdrawScheduleResponseModel(1)) })
        // Loads the methods first; the requests below take account 6789 from them.
        viewModel.getMostRecentPaymentMethods()
        runPosted()

        viewModel.submitPayment(300.0, Date(), true, PaymentOffsetType.ONE_DAY_BEFORE)
        // Autopay goes out as a setup on account 6789, offset -1 for ONE_DAY_BEFORE and amount
        // 300.0, and marks enrolment at once.
        assertEquals(SetupAutoPayRequest("6789", -1, 300.0), (calls.last().second as SetupAutoPayRequestWithVehicleId).requestBody)
        assertTrue(viewModel.isAutoPayEnrolled())

        // A fixed instant, so the date sent can be compared exactly.
        val day = Date(1_767_225_600_000)
        viewModel.submitPayment(125.0, day, false)
        runPosted()
        val oneTime = (calls.last().second as CreatePaymentRequestModel).insertPaymentWithdrawSchedule
        // A one-time payment is a non-recurring schedule on method ID 2, the 6789 account, with
        // the given amount and date.
        assertEquals(listOf(false, 2, 125.0, day), listOf(oneTime.isRecurring, oneTime.paymentMethodID, oneTime.withdrawAmount, oneTime.scheduleStartDate.phxDate))
        // The repository's IOException surfaces as an Error status for the submission.
        assertEquals(HttpStatusCode.Error, viewModel.isPaymentSubmittedSuccessfully.value!!.status)

        viewModel.cancelWithdrawSchedule(schedule(8, true, 10, 400.0))
        // A recurring schedule cancels by vehicle with the account's last four digits and clears
        // enrolment.
        assertEquals(CancelPaymentRequest("6789"), (calls.last().second as CancelPaymentRequestByVehicleId).requestBody)
        assertFalse(viewModel.isAutoPayEnrolled())
        viewModel.cancelWithdrawSchedule(nextOneTime)
        // A one-time schedule is cancelled by its own ID, here 7.
        assertEquals(7, (calls.last().second as CancelPaymentWithdrawScheduleRequestModel).paymentWithdrawScheduleID)
    }
}
