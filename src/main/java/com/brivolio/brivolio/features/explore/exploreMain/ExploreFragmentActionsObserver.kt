/*
 * Observes the holder that carries the explore screen's action strings. It passes each non-null
 * holder to succeeded and then to failed, each with a handler that keeps this observer so it can
 * reach the fragment.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded

internal class ExploreFragmentActionsObserver(internal val fragment: ExploreFragment)
    : Observer<ResourceListHolder<String>?> {
    override fun onChanged(actions: ResourceListHolder<String>?) {
        // A null emission is ignored, so neither handler is built or run.
        if (actions != null) {
            actions
                .succeeded(ExploreFragmentActionsSucceededLambda(actions, this))
                .failed(ExploreFragmentActionsFailedLambda(this))
        }
    }
}
