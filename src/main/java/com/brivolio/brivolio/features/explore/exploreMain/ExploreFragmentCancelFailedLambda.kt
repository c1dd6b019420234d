/*
 * Handles a failed purchase cancellation on the explore screen. It logs an error analytics event,
 * records a non-fatal Crashlytics exception and then shows the unable-to-cancel dialog.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class ExploreFragmentCancelFailedLambda (
    private val observer: ExploreFragmentCancelPurchaseObserver
) : Function1<String, Unit> {
    override fun invoke(error: String) {
        BrivolioAnalyticsService.getInstance().logEvent(
            eventName = "v2_cancel_order_error",
            attributes = mapOf("ScreenName" to "Explore")
        )
        // The exception is built here only to carry the fragment tag and the error text into the
        // crash report; it is never thrown.
        FirebaseCrashlytics.getInstance()
            .recordException(Exception(observer.fragment.TAG + ": Failed to cancel purchase due to an error, $error"))
        observer.fragment.showUnableToCancelDialog()
    }
}
