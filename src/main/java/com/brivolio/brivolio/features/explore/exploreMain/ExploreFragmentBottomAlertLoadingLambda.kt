/*
 * Switches the fragment's bottom alert to its loading state when the cancel-purchase flow reports
 * loading; the incoming string is ignored.
 */
package com.brivolio.brivolio.features.explore.exploreMain

internal class ExploreFragmentBottomAlertLoadingLambda (
    private val observer: ExploreFragmentCancelPurchaseObserver
) : Function1<String?, Unit> {
    override fun invoke(string: String?) {
        observer.fragment.setBottomAlertLoading()
    }
}
