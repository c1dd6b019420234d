/*
 * Each handler is a separate lambda class that is handed this observer. The observer keeps its
 * fragment in an internal field, so the handlers can reach the ExploreFragment through it.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded

/**
 * The cancel-purchase result: loading puts the bottom alert in its loading state, success and
 * failure go to their own handlers, and the alert stops loading once the call has ended.
 */
internal class ExploreFragmentCancelPurchaseObserver(internal val fragment: ExploreFragment) : Observer<ResourceHolder<String>> {
    override fun onChanged(holder: ResourceHolder<String>) {
        // Builds fresh handler lambdas on every emission, each given this observer.
        holder.resourceLoading(ExploreFragmentBottomAlertLoadingLambda(this))
            .succeeded(ExploreFragmentCancelSucceededLambda(this))
            .failed(ExploreFragmentCancelFailedLambda(this))
            .always { fragment.bottomAlertDoneLoading() }
    }
}
