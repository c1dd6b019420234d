/*
 * Handles a successful purchase cancellation. It logs the success event, shows the confirmation
 * dialog, hides the car purchase view and clears the vehicle held as in purchase.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.view.View
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.features.cancelPurchase.CarPurchaseView

internal class ExploreFragmentCancelSucceededLambda (
    private val observer: ExploreFragmentCancelPurchaseObserver
) : Function1<String, Unit> {
    /**
     * The result string is not used; reaching this handler is what counts as success.
     */
    override fun invoke(it: String) {
        BrivolioAnalyticsService.getInstance().logEvent(
            eventName = "v2_cancel_order_success",
            attributes = mapOf("ScreenName" to "Explore")
        )
        observer.fragment.showCancelPurchaseConfirmedDialog()
        (observer.fragment.requireView().findViewById(R.id.carPurchaseView) as CarPurchaseView).visibility =
            View.GONE
        // Clearing the provider's state keeps it in step with the purchase view hidden above.
        observer.fragment.vehicleInPurchaseProvider.cancelVehicleInPurchase()
    }
}
