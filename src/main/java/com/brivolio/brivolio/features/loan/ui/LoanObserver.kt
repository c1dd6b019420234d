/*
 * Observes loan resource updates and, through succeeded, passes each successful result to a new
 * LoanApiSuccess bound to this observer, whose fragment it updates.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel

internal class LoanObserver<T>(
    val fragment: OneTimePaymentFragment
) : Observer<ResourceHolder<LoanApiModel>> {

    override fun onChanged(it: ResourceHolder<LoanApiModel>) {
        it.succeeded(LoanApiSuccess(this))
    }
}
