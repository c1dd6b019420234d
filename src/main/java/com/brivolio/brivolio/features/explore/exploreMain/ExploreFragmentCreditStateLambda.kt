/*
 * Shows the pre-qualified child fragment's view only when the credit status has no finance policy,
 * and hides it otherwise.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.view.View
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse

internal class ExploreFragmentCreditStateLambda (
    private val observer: ExploreFragmentCreditStateObserver<*>
) : Function1<CreditStatusResponse, Unit> {
    override fun invoke(it: CreditStatusResponse) {
        if (it.financePolicy != null)
            // The safe call leaves visibility unchanged if the child fragment has no view yet.
            observer.fragment.preQualifiedFragment.view?.visibility = View.GONE
        else
            observer.fragment.preQualifiedFragment.view?.visibility = View.VISIBLE
    }
}
