/*
 * Observes credit-status holders and hands each one to succeeded with a handler that toggles the
 * pre-qualified view. No failure handler is attached here, so this observer does nothing of its
 * own for failed results.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse

internal class ExploreFragmentCreditStateObserver<T> (
    internal val fragment: ExploreFragment
) : Observer<ResourceHolder<CreditStatusResponse>> {
    override fun onChanged(creditStatus: ResourceHolder<CreditStatusResponse>) {
        creditStatus.succeeded(ExploreFragmentCreditStateLambda(this))
    }
}
