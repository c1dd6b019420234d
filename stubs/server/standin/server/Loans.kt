// The stand-in server's loan-servicing endpoints (see StandInServer.kt): loan details computed
// from the payments made, eligibility, payment methods, one-time and recurring (autopay) payment
// schedules, cancelling them, and the payment history. A schedule whose date has come is paid.
package standin.server

import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import java.util.UUID

/** Pays what is due: every schedule whose date has come becomes a transaction. */
private fun settle(loan: Loan) {
    val today = now()
    loan.schedules.filter { it.cancelDate == null && !it.isSent && !it.nextPaymentDate.isAfter(today) }.forEach { schedule ->
        loan.transactions += Transaction(UUID.randomUUID().toString(), schedule.nextPaymentDate, schedule.amount,
            if (schedule.isRecurring) "Autopay" else "One-time payment", schedule.methodId, (loan.transactions.maxOfOrNull { it.receipt } ?: 0) + 1)
        if (schedule.isRecurring) schedule.nextPaymentDate = schedule.nextPaymentDate.plusMonths(1) else schedule.isSent = true
    }
}

private class LoanFigures(loan: Loan) {
    val balance = loan.balanceAfter().first
    val nextInstallment = loan.covered() + 1
    val nextDue: DateTime = loan.dueDate(minOf(nextInstallment, loan.termMonths))
    val dueNow = (1..loan.termMonths).count { !loan.dueDate(it).isAfterNow } * loan.monthlyPayment - loan.paid()
    val pastDue = cents(dueNow.coerceAtLeast(0.0))
    val pastDueDate: DateTime? = if (pastDue > 0) loan.dueDate(nextInstallment) else null
    val amountDue = cents((nextInstallment * loan.monthlyPayment - loan.paid()).coerceIn(0.0, balance))
    val paidOff = balance <= 0.0
}

/** The loan as the My Cars purchase lists it. */
fun loanSummary(loan: Loan): Map<String, Any?> {
    settle(loan)
    val figures = LoanFigures(loan)
    return mapOf("accountNumber" to loan.accountNumber, "nextPaymentDate" to phx(figures.nextDue), "nextPaymentAmount" to figures.amountDue,
        "isPaymentPastDue" to (figures.pastDue > 0), "pastDueDate" to phx(figures.pastDueDate),
        "loanState" to if (figures.paidOff) "paidOffLoan" else "manageableLoan", "loanCode" to if (figures.paidOff) "P" else "A", "showLoanUnavailable" to false)
}

/** The signed-in user's loan: for a vehicle id, an account number, or the first one. */
private fun Call.loan(): Loan {
    val vehicleId = params["vehicleId"]
    val account = params["accountNumber"]
    val loan = state.purchasesOf(requireUser()).filter { it.loan != null }.firstOrNull { purchase ->
        (vehicleId == null || purchaseVehicle(purchase).vehicleId.toString() == vehicleId) && (account == null || purchase.loan!!.accountNumber == account)
    }?.loan ?: notFound("No loan found", "LoanNotFound")
    settle(loan)
    return loan
}

/** GET loanservicing/api/loans, .../v2/loans/vehicleId/{vehicleId}, .../loans/accountNumber/{accountNumber} */
fun loanDetails(call: Call): Any = with(call) {
    val loan = loan()
    val figures = LoanFigures(loan)
    var balance = loan.amountFinanced
    var last = loan.start
    val receipts = loan.transactions.sortedBy { it.date }.map { transaction ->
        balance = (balance - (transaction.amount - balance * loan.apr / 100 / 365 * Days.daysBetween(last, transaction.date).days).coerceAtLeast(0.0)).coerceAtLeast(0.0)
        last = transaction.date
        mapOf("nextDueDate" to phx(loan.dueDate(minOf(loan.covered(transaction.date) + 1, loan.termMonths))), "principalBalance" to cents(balance),
            "receiptNumber" to transaction.receipt, "totalAmount" to transaction.amount, "transactionDateTime" to phx(transaction.date))
    }.reversed()
    val opening = mapOf("nextDueDate" to phx(loan.dueDate(1)), "principalBalance" to loan.amountFinanced, "receiptNumber" to 0,
        "totalAmount" to loan.amountFinanced, "transactionDateTime" to phx(loan.start))
    val (principal, lastPayment) = loan.balanceAfter()
    ok(mapOf("shawLoan" to mapOf(
        "accountNumber" to loan.accountNumber, "currentPaymentAmount" to loan.monthlyPayment,
        "lastPaymentDate" to loan.transactions.maxByOrNull { it.date }?.date?.let { phx(it) }, "currentLoanBalance" to principal,
        "currentMaturityDate" to phx(loan.dueDate(loan.termMonths)), "pastDueDate" to phx(figures.pastDueDate),
        "payoffAmount" to cents(principal + principal * loan.apr / 100 / 365 * Days.daysBetween(lastPayment, now()).days.coerceAtLeast(0)),
        "totalAmountDueToday" to figures.pastDue, "userRegulatoryField3" to if (figures.paidOff) "P" else "A",
        "numberOfDaysPastDue" to (figures.pastDueDate?.let { Days.daysBetween(it, now()).days.toDouble() } ?: 0.0),
        "cvnaPaymentAmountDue" to figures.amountDue, "principalDueDate" to phx(figures.nextDue),
        "monetaryList" to receipts + listOf(opening),
        "paymentBucketList" to listOf(mapOf("amount" to loan.monthlyPayment, "startDate" to phx(loan.dueDate(1)), "ilmastid" to 1,
            "frequencyCode" to "M", "bucketID" to 1, "numberOfPayments" to loan.termMonths, "activeStatus" to true)))))
}

private fun Loan.pendingAmount() = schedules.filter { it.cancelDate == null && !it.isSent }.sumOf { it.amount }

/** GET loanservicing/api/paymentseligibility/onetimeach and .../v2/.../vehicleId/{vehicleId} */
fun oneTimeEligibility(call: Call): Any = with(call) {
    val loan = loan()
    val figures = LoanFigures(loan)
    ok(mapOf("isEligible" to !figures.paidOff, "isEnrolled" to false, "isConditional" to false,
        "totalAmountDueTodayWithPending" to cents((figures.pastDue - loan.pendingAmount()).coerceAtLeast(0.0))))
}

/** GET loanservicing/api/paymentseligibility/recurringach and mobile/loanservicing/api/v1/paymenteligibility/recurring/vehicleId/{vehicleId} */
fun autopayEligibility(call: Call): Any = with(call) {
    val loan = loan()
    val figures = LoanFigures(loan)
    val enrolled = loan.activeAutopay != null
    val eligible = !figures.paidOff
    ok(mapOf("isEligible" to eligible, "isEnrolled" to enrolled, "isConditional" to (figures.pastDue > 0),
        "recurringPaymentEligibilityStatus" to when { enrolled -> "ENROLLED"; !eligible -> "INELIGIBLE"; figures.pastDue > 0 -> "CONDITIONAL"; else -> "ELIGIBLE" },
        "totalAmountDueTodayWithPending" to cents((figures.pastDue - loan.pendingAmount()).coerceAtLeast(0.0)),
        "eligibleRecurringWithdrawals" to offsets.map { (name, days) -> mapOf("paymentOffsetType" to name, "withdrawalStartDate" to phx(autopayDate(loan, days))) }))
}

private val offsets = listOf("DAY_OF_PAYMENT" to 0, "ONE_DAY_BEFORE" to -1, "TWO_DAY_BEFORE" to -2)

/** The first due date, moved by the offset, that is still to come. */
private fun autopayDate(loan: Loan, offsetDays: Int): DateTime {
    val figures = LoanFigures(loan)
    var date = figures.nextDue.plusDays(offsetDays).withTime(8, 0, 0, 0)
    while (!date.isAfterNow) date = date.plusMonths(1)
    return date
}

private fun scheduleJson(loan: Loan, schedule: Schedule) = mapOf(
    "accountID" to loan.accountNumber.takeLast(6).toInt(), "cancelDate" to phx(schedule.cancelDate), "cancelReasonID" to schedule.cancelReasonId,
    "isRecurring" to schedule.isRecurring, "isSent" to schedule.isSent, "nextPaymentDate" to phx(schedule.nextPaymentDate),
    "paymentMethodID" to schedule.methodId, "paymentWithdrawScheduleFrequencyTypeID" to schedule.frequencyTypeId,
    "paymentWithdrawScheduleOffSetTypeID" to schedule.offsetTypeId, "paymentWithdrawlScheduleID" to schedule.id,
    "scheduleStartDate" to phx(schedule.startDate), "signupDate" to phx(schedule.signup), "withdrawAmount" to schedule.amount)

/** GET loanservicing/api/payments/paymentwithdrawschedules and .../v2/.../vehicleId/{vehicleId}: the schedules still to pay. */
fun withdrawSchedules(call: Call): Any = with(call) {
    val loan = loan()
    ok(loan.schedules.filter { it.cancelDate == null && !it.isSent }.sortedBy { it.nextPaymentDate }.map { scheduleJson(loan, it) })
}

/** GET /mobile/consumer/api/v1/paymenthistory and /mobile/consumer/api/v2/paymenthistory/vehicleId/{vehicleId} */
fun paymentHistory(call: Call): Any = with(call) {
    val today = now().withTimeAtStartOfDay()
    ok(loan().transactions.sortedByDescending { it.date }.map {
        mapOf("date" to phx(it.date), "amount" to it.amount, "label" to it.label, "typeDescription" to "ACH payment", "transactionId" to it.id,
            "isPending" to !it.date.isBefore(today), "paymentMethodId" to it.methodId)
    })
}

/** GET loanservicing/api/payments/paymentmethods and .../v2/.../vehicleId/{vehicleId} */
fun paymentMethods(call: Call): Any = with(call) {
    ok(loan().paymentMethods.map {
        mapOf("isSaveForReuse" to it.isSaveForReuse, "last4OfPaymentMethod" to it.last4OfPaymentMethod, "paymentMethodAddedDate" to phx(it.added),
            "paymentMethodID" to it.paymentMethodID, "paymentMethodNickName" to it.paymentMethodNickName, "paymentMethodTypeID" to it.paymentMethodTypeID.toString())
    })
}

/** Adds a bank account: paymentMethodAccountInformation is "routing|account" (9-digit routing number). */
private fun Call.addMethod(loan: Loan, request: JsonObject): PaymentMethod {
    val (routing, account) = (request.str("paymentMethodAccountInformation") ?: "").split('|').let { it[0] to it.getOrElse(1) { "" } }
    expect(routing.length == 9 && routing.all { it.isDigit() }, "The routing number must have 9 digits", "InvalidRoutingNumber")
    expect(account.length in 4..17 && account.all { it.isDigit() }, "The account number must have 4 to 17 digits", "InvalidAccountNumber")
    val type = request.value("paymentMethodTypeID")?.asString?.toIntOrNull() ?: 1
    expect(type == 1 || type == 2, "paymentMethodTypeID must be 1 (checking) or 2 (savings)")
    val method = PaymentMethod(state.newId(), request.str("paymentMethodNickName")?.takeIf { it.isNotBlank() } ?: "Account ending ${account.takeLast(4)}",
        account.takeLast(4), type, isSaveForReuse = request.bool("isSaveForReuse") ?: true, accountInformation = "$routing|$account")
    loan.paymentMethods += method
    return method
}

/** POST loanservicing/api/payments/insertpaymentmethod and .../v2/.../vehicleId/{vehicleId} */
fun addPaymentMethod(call: Call): Any = with(call) {
    ok(mapOf("id" to addMethod(loan(), body).paymentMethodID.toString(), "errorMessage" to "", "isSuccess" to true))
}

/** A schedule from InsertPaymentWithdrawScheduleRequestModel's fields; the amount can't pass the payoff. */
private fun Call.schedule(loan: Loan, request: JsonObject, methodId: Int?): Map<String, Any?> {
    val method = loan.paymentMethods.firstOrNull { it.paymentMethodID == methodId } ?: throw HttpError(400, "Unknown payment method $methodId", "InvalidPaymentMethod")
    val amount = request.dbl("withdrawAmount") ?: 0.0
    expect(amount > 0 && amount <= loan.balanceAfter().first + 1, "The amount must be more than 0 and no more than the payoff", "InvalidAmount")
    val date = try { LocalDate.parse(request.str("scheduleStartDate")?.take(10)) } catch (e: Exception) { throw HttpError(400, "scheduleStartDate must be yyyy-MM-dd", "InvalidDate") }
    expect(!date.isBefore(now().toLocalDate()), "The payment date can't be in the past", "InvalidDate")
    val start = date.toDateTime(org.joda.time.LocalTime(8, 0), phoenix)
    val schedule = Schedule(state.newId(), request.bool("isRecurring") ?: false, request.int("paymentWithdrawScheduleFrequencyTypeID") ?: 5,
        request.int("paymentWithdrawScheduleOffSetTypeID") ?: 0, method.paymentMethodID, start, start, cents(amount))
    loan.schedules += schedule
    settle(loan)
    return ok(null) + ("identifier" to schedule.id)
}

/** POST loanservicing/api/payments/insertpaymentwithexistingpaymentmethod and .../v2/.../vehicleId/{vehicleId} */
fun payWithExistingMethod(call: Call): Any = with(call) { schedule(loan(), body, body.int("paymentMethodID")) }

/** POST loanservicing/api/payments/insertpaymentwithnewpaymentmethod and .../v2/.../vehicleId/{vehicleId} */
fun payWithNewMethod(call: Call): Any = with(call) {
    val loan = loan()
    val request = body.obj("insertPaymentWithdrawSchedule") ?: throw HttpError(400, "insertPaymentWithdrawSchedule is required", "BadRequest")
    val methodId = body.obj("insertPaymentMethod")?.let { addMethod(loan, it).paymentMethodID } ?: request.int("paymentMethodID")
    schedule(loan, request, methodId)
}

/** DELETE loanservicing/api/payments/deletepaymentmethod/{paymentmethodid} */
fun deletePaymentMethod(call: Call): Any = with(call) {
    val id = intParam("paymentmethodid")
    val loan = state.purchasesOf(requireUser()).mapNotNull { it.loan }.firstOrNull { loan -> loan.paymentMethods.any { it.paymentMethodID == id } }
        ?: notFound("Payment method $id not found", "PaymentMethodNotFound")
    expect(loan.schedules.none { it.methodId == id && it.cancelDate == null && !it.isSent }, "Payments are scheduled from this account; cancel them first", "PaymentMethodInUse")
    loan.paymentMethods.removeAll { it.paymentMethodID == id }
    ok(true)
}

/** PATCH loanservicing/api/payments/cancelpaymentwithdrawschedule and .../v2/.../vehicleId/{vehicleId} */
fun cancelSchedule(call: Call): Any = with(call) {
    val id = body.int("paymentWithdrawScheduleID")
    val schedule = loan().schedules.firstOrNull { it.id == id } ?: notFound("Payment schedule $id not found", "ScheduleNotFound")
    expect(schedule.cancelDate == null && !schedule.isSent, "This payment can no longer be cancelled", "ScheduleClosed")
    schedule.cancelDate = now()
    schedule.cancelReasonId = body.int("cancelReasonID")
    ok(null) + ("identifier" to schedule.id)
}

private fun Loan.methodEnding(last4: String?) =
    paymentMethods.firstOrNull { it.last4OfPaymentMethod == last4 } ?: throw HttpError(400, "No bank account ending in $last4", "InvalidPaymentMethod")

/** POST /mobile/loanservicing/api/v1/payment/schedule/recurring/vehicleid/{vehicleId}: turns autopay on, or changes it. */
fun setupAutopay(call: Call): Any = with(call) {
    val loan = loan()
    val method = loan.methodEnding(body.str("last4AccountNumber"))
    val offset = body.int("paymentOffsetType") ?: 0
    expect(offset in -2..0, "paymentOffsetType must be 0, -1 or -2")
    val amount = body.dbl("withdrawAmount") ?: loan.monthlyPayment
    expect(amount >= loan.monthlyPayment - 0.01, "Autopay must cover at least the monthly payment", "InvalidAmount")
    loan.activeAutopay?.let { it.cancelDate = now(); it.cancelReasonId = 1 }
    val date = autopayDate(loan, offset)
    loan.schedules += Schedule(state.newId(), true, 3, offset, method.paymentMethodID, date, date, cents(amount))
    ok(null)
}

/** POST /mobile/loanservicing/api/v1/payment/cancel/recurring/vehicleid/{vehicleId}: turns autopay off. */
fun cancelAutopay(call: Call): Any = with(call) {
    val loan = loan()
    val method = loan.methodEnding(body.str("last4AccountNumber"))
    val autopay = loan.activeAutopay?.takeIf { it.methodId == method.paymentMethodID } ?: notFound("Autopay is not on for this account", "AutopayNotFound")
    autopay.cancelDate = now()
    autopay.cancelReasonId = 1
    ok(null)
}
