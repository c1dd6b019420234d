/*
 * Logs the failure message of a smart-actions load as a warning under the fragment's tag.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.util.Log

internal class ExploreFragmentActionsFailedLambda (
    private val observer: ExploreFragmentActionsObserver
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        Log.w(observer.fragment.TAG, it)
    }
}
