/*
 * Checks the loan extension functions against Loan objects from a local builder, with no server or
 * Android code involved. Every built loan ends with the same opening payment, and the expected
 * percentages, history and due dates are worked out from it, the balance and the buckets passed
 * in.
 */
package com.brivolio.brivolio.features.loan

import com.brivolio.brivolio.core.extensions.dueDateForPayment
import com.brivolio.brivolio.core.extensions.getProgressPercentage
import com.brivolio.brivolio.core.extensions.getRemainingBalanceValues
import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.isNewLoan
import com.brivolio.brivolio.core.extensions.isPaidOff
import com.brivolio.brivolio.core.extensions.lastPaymentAmount
import com.brivolio.brivolio.core.extensions.sortedPaymentHistory
import com.brivolio.brivolio.core.extensions.toDate
import com.brivolio.brivolio.core.extensions.totalLoanMonths
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.loan.model.responseModels.Payment
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentBucket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The loan summary's rules (core's LoanLogic over the loan the server sends): delinquency, history, progress, due dates. */
class LoanRulesTest {

    /**
     * Its 20000.0 is the amount the progress tests measure the paid share against; the history
     * test expects it to be left out.
     */
    private val opening = Payment("2024-02-01T00:00:00", 20000.0, 0, 20000.0, "2024-01-01T00:00:00")

    /**
     * The balance fills two constructor slots, so changing it changes both.
     */
    private fun loan(state: String? = "A", dueToday: Double = 0.0, balance: Double = 15000.0, payments: List<Payment> = emptyList(),
                     buckets: List<PaymentBucket>? = null) =
        Loan("100200300", 400.0, null, balance, "2029-01-01T00:00:00", null, balance, dueToday, state, 0.0, 400.0, "2024-03-01T00:00:00",
            payments + opening, buckets)

    @Test
    fun delinquentWhenMoneyIsDueTodayOrInBankruptcyOrRepossessedPaidOffOnlyInStateP() {
        assertTrue(loan(dueToday = 12.5).isDelinquent())
        assertTrue(loan(state = "K").isDelinquent())
        assertTrue(loan(state = "R").isDelinquent())
        assertFalse(loan().isDelinquent())
        assertTrue(loan(state = "P").isPaidOff())
        assertFalse(loan(state = null).isPaidOff())
    }

    @Test
    fun historyKeepsReceiptedPaymentsOldestFirstSameTimeByReceipt() {
        val later = Payment("2024-04-01T00:00:00", 14000.0, 3, 400.0, "2024-03-01T00:00:00")
        val sameTimeFirst = Payment("2024-03-01T00:00:00", 14500.0, 2, 300.0, "2024-02-01T00:00:00")
        val sameTimeSecond = Payment("2024-03-01T00:00:00", 14400.0, 4, 100.0, "2024-02-01T00:00:00")
        val unreceipted = Payment(null, 0.0, null, 50.0, "2024-02-15T00:00:00")
        val withPayments = loan(payments = listOf(later, sameTimeSecond, unreceipted, sameTimeFirst))

        // Expected: the two payments of 2024-03-01 ordered by their third argument (2 before 4),
        // then the April one; the null-dated payment and the opening one are dropped.
        assertEquals(listOf(sameTimeFirst, sameTimeSecond, later), withPayments.sortedPaymentHistory())
        // The newest entry of that history, later, paid 400.0.
        assertEquals(400.0, withPayments.lastPaymentAmount()!!, 0.0)
        assertTrue(loan().isNewLoan())
    }

    @Test
    fun progressIsThePaidShareOfTheOpeningAmountTruncatedAndTheBalanceSplitsIntoDollarsAndCents() {
        // (20000 - 15000) / 20000 = 25%.
        assertEquals(25, loan(balance = 15000.0).getProgressPercentage())
        // (20000 - 19999) / 20000 is 0.005%, truncated to 0.
        assertEquals(0, loan(balance = 19999.0).getProgressPercentage())
        // Cents come back as two digits, so 1234.5 gives "50", not "5".
        assertEquals("1234" to "50", loan(balance = 1234.5).getRemainingBalanceValues())
    }

    @Test
    fun aPaymentIsDueOnTheFirstBucketStartOrOnThePreviousPaymentsDueDateWhenRescheduled() {
        // Listed out of order: the first payment is expected to fall due at 2024-02-01, the start
        // of the second-listed bucket, whose fifth argument is 1 against the other's 2.
        val buckets = listOf(PaymentBucket(400.0, "2024-03-01T00:00:00", 1, "M", 2, 24, true), PaymentBucket(400.0, "2024-02-01T00:00:00", 1, "M", 1, 36, true))
        val first = Payment("2024-03-01T00:00:00", 19700.0, 1, 400.0, "2024-01-25T00:00:00")
        val rescheduled = Payment("2024-04-15T00:00:00", 19400.0, 2, 400.0, "2024-02-25T00:00:00")
        val withPayments = loan(payments = listOf(first, rescheduled), buckets = buckets)

        assertEquals("2024-02-01T00:00:00".toDate(), withPayments.dueDateForPayment(first))
        // Expected at the first payment's date, 2024-03-01, rather than its own 2024-04-15.
        assertEquals("2024-03-01T00:00:00".toDate(), withPayments.dueDateForPayment(rescheduled))
        // 24 + 36 months from the two buckets.
        assertEquals(60, withPayments.totalLoanMonths())
    }
}
