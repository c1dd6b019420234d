/*
 * Observes discount-availability holders and passes each one to succeeded and then failed. The
 * succeeded handler sets up the banner and the failed handler hides it, and both reach the
 * fragment through this observer.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.config.DiscountAvailabilityModel

internal class ExploreFragmentDiscountObserver(
    internal val fragment: ExploreFragment
) : Observer<ResourceHolder<DiscountAvailabilityModel>> {
    override fun onChanged(discount: ResourceHolder<DiscountAvailabilityModel>) {
        discount
            .succeeded(ExploreFragmentDiscountSucceededLambda(this))
            .failed(ExploreFragmentDiscountFailedLambda(this))
    }
}
