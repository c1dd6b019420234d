/*
 * Opens the purchase web view for the bound owned vehicle when its view is clicked, passing the
 * fragment's access token, stock number and vehicle id.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.view.View
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle

internal class ExploreFragmentVehiclePurchaseClickListener (
    private val vehicle: OwnedVehicle,
    private val fragment: ExploreFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val contextView = fragment.requireContext()
        // The stock number is sent as text, and vehicleId is passed by name.
        val purchaseActivity = PurchaseWebViewActivity.createIntent(
            contextView,
            fragment.authInfo.access_token,
            vehicle.stockNumber.toString(),
            vehicleId = vehicle.vehicleId
        )

        // Launching for a result sends the outcome back to the fragment's result callback under
        // request code 0.
        fragment.startActivityForResult(purchaseActivity, 0)
    }
}
