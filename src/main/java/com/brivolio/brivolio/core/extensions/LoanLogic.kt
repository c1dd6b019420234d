package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.utilities.BrivolioDateUtility
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState
import com.brivolio.brivolio.features.loan.model.responseModels.Payment
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Was the loan initiated?
 */
fun Loan.beganPayingOff() = this.lastPaymentDate != null

/**
 * Has the loan been paid off?
 */
fun Loan.isPaidOff() = this.loanState?.let { loanState ->
    loanState == LoanState.paidOff.state
} ?: false

/**
 * What is the next payment amount?
 */
fun Loan.nextPaymentAmount() = this.cvnaPaymentAmountDue

/**
 * Shows the projected paid off date
 */
fun Loan.paidOffDate() = this.currentMaturityDate.toDate()

/**
 * Returns an ordered list with the payment history
 */
@Suppress("DuplicatedCode")
fun Loan.sortedPaymentHistory(): List<Payment> {

    val comparator = compareBy(Payment::transactionDateTime)
    val orderedList = Comparator<Payment> { x, y ->
        when {
            // Payments with the same transaction time are ordered by receipt number, so the order
            // does not depend on the input order.
            comparator.compare(x, y) == 0 -> compareValues(x.receiptNumber, y.receiptNumber)
            else -> comparator.compare(x, y)
        }
    }

    // Only payments with a positive receipt number are kept; a null receipt number is dropped. The
    // result runs oldest first, so the last entry is the latest payment.
    return this.monetaryList.filter {
        it.receiptNumber?.let { unwrappedReceiptNumber ->
            unwrappedReceiptNumber > 0
        } ?: false
    }.sortedWith(orderedList)
}

/**
 * What was the value of the last payment?
 */
fun Loan.lastPaymentAmount(): Double? {
    return this.sortedPaymentHistory().lastOrNull()?.totalAmount
}

/**
 * Has a payment ever been logged?
 */
fun Loan.hasLastPayment(): Boolean {
    return lastPaymentAmount() != null
}

/**
 * Compares lastPaymentAmount with null to determine if it's a new loan
 */
fun Loan.isNewLoan(): Boolean {
    return this.lastPaymentAmount() == null
}

/**
 * Whats the total value of the loan?
 */
fun Loan.totalLoanAmount(): Double? {
    // This reads the last entry of the unfiltered, unsorted monetaryList, so it depends on the
    // order that list arrives in.
    return this.monetaryList.lastOrNull()?.totalAmount
}

/**
 * How many months of the loan have been paid off.
 */
fun Loan.monthsPaidOff(): Int {

    // Counting runs to the month before the principal due date. Without a principal due date it
    // runs to now.
    val principalDueDate =
            (this.principalDueDate?.toDate()?.monthsLater(-1)) ?: Date()

    /* The number of months paid off is the number of months difference
       between the payment start date and the month before the principal due date.
       Without a start date, the number of payments made is used. */
    return this.paymentStartDate()?.let { startDate ->
        BrivolioDateUtility.absoluteDifferenceInMonths(startDate, principalDueDate)
    } ?: sortedPaymentHistory().size
}

/**
 * Has the last payment been made for this loan?
 */
fun Loan.isLastPaymentReceived(): Boolean {
    return this.numberOfDaysPastDue == 0.0
}

/*
 * Calculates the total amount paid off
 */
fun Loan.totalPaidLoanAmount(): Double {
    // With no monetary entries the paid amount is 0.0.
    return totalLoanAmount()?.let { loanAmount ->
        (loanAmount - this.currentLoanBalance)
    } ?: 0.0
}

/**
 * Creates a percentage value for the progress bar
 */
fun Loan.getProgressPercentage(): Int {
    val totalLoanAmount = totalLoanAmount()
    // The result is truncated, not rounded. A total of 20000 with a balance of 15000 gives 5000 /
    // 20000 * 100 = 25.
    return totalLoanAmount?.let { totalAmount ->
        ((totalPaidLoanAmount() / totalAmount) * 100).toInt()
    } ?: 0
}

/**
 * Creates string value for remaining current loan balance
 */
fun Loan.getRemainingBalanceValues(): Pair<String, String> {
    // Locale.US keeps "." as the decimal separator for indexOf. For example, 1234.5 becomes
    // "1234.50", giving ("1234", "50").
    val amount = String.format(Locale.US, "%.2f", this.currentLoanBalance)

    val dollarsIndex = amount.indexOf(".")
    val dollars = amount.substring(0, dollarsIndex)
    return Pair(dollars, amount.substring(dollarsIndex + 1))
}

/**
 * Determines the next upcoming payment in the list of monetary transactions and returns the [Payment].
 */
fun Loan.nextPayment(): Payment? {
    //keep payments with a valid receipt number and a next due date, latest due date first
    val sortedNextDueDateList = this.monetaryList.filter {
        val validReceiptNo = it.receiptNumber?.let { unwrappedReceiptNumber ->
            unwrappedReceiptNumber > 0
        } ?: false
        validReceiptNo && it.nextDueDate != null
    }.sortedWith(Comparator { x, y -> compareValues(y.nextDueDate, x.nextDueDate) })

    // nextDueDate is non-null here because the filter requires it. Since the list is latest first,
    // this returns the latest future due date.
    return sortedNextDueDateList.firstOrNull { BrivolioDateUtility.toLocalDate(it.nextDueDate!!)!!.after(Date()) }
}

/*
 * Date which the next payment is due on
 */
fun Loan.nextPaymentDate(): Date? {
    return this.principalDueDate?.toDate()
}

fun Loan.firstPaymentDueDate(): Date? {
    // The list is sorted by start date, latest first, so the last entry holds the earliest start
    // date.
    return this.paymentBucketList?.filter { it.startDate != null }?.
            sortedWith(Comparator { x, y -> compareValues(y.startDate, x.startDate) })?.
            lastOrNull()?.startDate?.toDate()
}

fun Loan.paymentStartDate(): Date? {
    return this.firstPaymentDueDate()?.monthsLater(-1)
}

fun Loan.totalLoanMonths(): Int {
    var totalLoanMonths = 0
    // Buckets with no payment count add 0, and a null bucket list gives 0.
    this.paymentBucketList?.forEach { paymentBucket ->
        totalLoanMonths += paymentBucket.numberOfPayments ?: 0
    }
    return totalLoanMonths
}

fun Loan.paymentHistoryByYear(): Map<Int, List<Payment>> {
    // Year keys are unordered. Within a year, payments keep the oldest-first history order.
    val paymentHistoryMap = HashMap<Int, MutableList<Payment>>()
    this.sortedPaymentHistory().forEach { payment ->
        val localDate = BrivolioDateUtility.toLocalDate(payment.transactionDateTime)!!
        paymentHistoryMap.getOrPut(BrivolioDateUtility.getYear(localDate)) { mutableListOf() }.add(payment)
    }
    return paymentHistoryMap
}
/*
* Is this loan experiencing delinquencies?
* */
fun Loan.isDelinquent(): Boolean {
    return (this.totalAmountDueToday > 0)
            || (this.loanState == LoanState.bankruptcy.state)
            || (this.loanState == LoanState.vehicleRepossessed.state)
}
/*
* Calculates or returns the total past due
* */
fun Loan.pastDueAmount(): Double {
    return this.totalAmountDueToday
}

/*
* Gets a payments our due date by finding the next occurence of it. In case
* due date is rescheduled.
* */
fun Loan.dueDateForPayment(payment: Payment): Date? {
    // Payments outside the receipted history use their own next due date.
    if (!sortedPaymentHistory().contains(payment)) {
        return payment.nextDueDate?.toDate()
    }

    //finds out index for the payment
    val index = sortedPaymentHistory().indexOf(payment)
    //if index is first then due date is the first payment due date
    //else
    //assign due date from previous payment
    //if due date is not on expected day(eg, occurs when second/subsequent payment is rescheduled)
    //make due date to be previous payments due date
    return when (index) {
        0 -> firstPaymentDueDate()
        else -> {
            val prevPayment = sortedPaymentHistory()[index - 1]
            // When a payment's next due date differs from the previous payment's, the previous one
            // is used.
            if (payment.nextDueDate != prevPayment.nextDueDate) {
                prevPayment.nextDueDate?.toDate()
            } else payment.nextDueDate?.toDate()
        }
    }
}
