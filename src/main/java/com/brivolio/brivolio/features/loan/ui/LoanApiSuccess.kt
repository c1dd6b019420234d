/*
 * Handles a successful loan response by copying payment amounts onto the one-time payment fragment
 * and redrawing it; delinquent loans show the past-due amount as the current payment.
 */
package com.brivolio.brivolio.features.loan.ui

import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.pastDueAmount
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel

internal class LoanApiSuccess(
    private val observer: LoanObserver<*>
) : (LoanApiModel) -> Unit {

    override fun invoke(it: LoanApiModel) {
        // A response without a loan leaves the fragment untouched and skips setupView.
        it.loan?.let { loan ->
            observer.fragment.cvnaPaymentAmountDue = loan.cvnaPaymentAmountDue
            if (loan.isDelinquent()) {
                observer.fragment.currentPaymentAmount = loan.pastDueAmount()
            }

            observer.fragment.setupView()
        }
    }
}
