/*
 * Mutable holder for today's, the most recent and the scheduled payment.
 */
package com.brivolio.brivolio.features.loan.viewModel

data class LoanPaymentState(
        var todayPayment: NextPayEvent? = null,
        var recentPayment: NextPayEvent? = null,
        var scheduledPayment: NextPayEvent? = null
)
