/*
 * Picks the vehicle whose order is in progress from the user's owned-vehicle list and records it
 * on the KIQ activity and, by its id, in the activity's view model. A failed load shows a network
 * error dialog and logs a warning.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.lifecycle.Observer

import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import android.util.Log

internal class OwnedVehiclesObserver(val activity: KIQQuestionsActivity) :
    Observer<ResourceListHolder<MyCarsCardInfoModel>> {
    override fun onChanged(holder: ResourceListHolder<MyCarsCardInfoModel>) {

        // The loading state gets an empty handler, so nothing changes on screen while the list
        // loads.
        holder.resourceLoading { }
            .succeeded {
                val vehicle = it.filter {
                    it.purchaseStatus == VehiclePurchaseStatus.OrderInProgress
                }

                if (vehicle.isNotEmpty()) {
                    // With several in-progress orders, only the first in list order is used; with
                    // none, currentVehicle keeps its previous value.
                    activity.currentVehicle = vehicle[0].vehicle
                    activity.currentVehicle?.let { vehicle ->
                        activity.mKIQViewModel.saveCurrentVehicleId(vehicle.vehicleId)
                    }
                }
            }
            .failed {
                activity.showVerificationRequirementsForIdentityNetworkErrorDialog()
                Log.w(activity.getTAG(), "KIQ ownedVehicle error message: ${it}")
            }
    }
}
