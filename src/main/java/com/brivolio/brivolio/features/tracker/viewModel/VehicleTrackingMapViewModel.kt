/*
 * Tracks a hauler carrying a vehicle to its delivery destination and exposes positions and
 * proximity state as LiveData. getLocationUpdatesForVehicle is the entry point: it reads the
 * current vehicle, then starts the destination lookup and one hauler location fetch. Each accepted
 * result is also pushed into a subject. combineLatest in init joins the two subjects, and once
 * both have emitted, any new hauler or destination value triggers a distance lookup that posts
 * pulseFactor and isLastMile. A 404 from the hauler lookup, or having no current vehicle, posts
 * false to isActiveDelivery.
 */
package com.brivolio.brivolio.features.tracker.viewModel

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.deliveryOrPickupDestination
import com.brivolio.brivolio.core.extensions.deliveryType
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType
import com.brivolio.brivolio.features.tracker.model.DeliveryDestinationModel
import com.brivolio.brivolio.features.tracker.model.HaulerLocationModel
import com.brivolio.brivolio.features.tracker.model.LocationModelInterface
import com.brivolio.brivolio.features.tracker.service.GeoServiceInterface
import com.brivolio.brivolio.features.tracker.service.TransitUpdateInterface

import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.PublishSubject

class VehicleTrackingMapViewModel(
    private val currentChosenCarProvider: CurrentChosenVehicleInterface,
    private val transitService: TransitUpdateInterface,
    private val geoService: GeoServiceInterface
) : ViewModelBase() {

    override fun getTAG(): String = javaClass.simpleName

    /**
     * The subjects are subscribed in init, so every later onNext reaches the combiner. No distance
     * is computed until both have emitted at least once.
     */
    private val latestHaulerLocation = PublishSubject.create<HaulerLocationModel>()
    private val latestDestinationLocation = PublishSubject.create<DeliveryDestinationModel>()

    var currentVehicle: MyCarSummary?
        get() = currentChosenCarProvider.currentVehicleSummary()
        private set(value) {}

    var haulerCurrentLocation: MutableLiveData<HaulerLocationModel> = MutableLiveData()
    var deliveryDestinationLocation: MutableLiveData<DeliveryDestinationModel> = MutableLiveData()
    var pickupDestinationLocation: MutableLiveData<ResourceHolder<LocationModelInterface>> = MutableLiveData()

    var isLastMile: MutableLiveData<Boolean> = MutableLiveData()
    var pulseFactor: MutableLiveData<Int> = MutableLiveData()

    /**
     * The delivery type is computed once, on first access, from the vehicle chosen at that moment.
     * A missing vehicle or type yields Unknown.
     */
    val deliveryType: VehicleDeliveryType
        by lazy {
            currentChosenCarProvider.currentVehicleSummary()?.deliveryType()
                ?: VehicleDeliveryType.Unknown
        }

    var isActiveDelivery: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Recomputes the hauler's distance to the destination whenever either location changes.
     */
    init {
        // The combiner only starts a lookup, and that lookup holds its own subscription in the
        // bag. Errors from either stream are swallowed by the empty handler.
        Observables.combineLatest(latestDestinationLocation,
            latestHaulerLocation) { deliveryDestination, haulerLocation ->
                this.updateHaulerDurationToDestination(
                    geoService, haulerLocation, deliveryDestination
                )
            }.subscribe({ }, { }).addToDisposableBag(disposablesBag)
    }

    fun updateDeliveryDestination(fromVehicleInfo: MyCarSummary) {
        fromVehicleInfo.deliveryOrPickupDestination(geoService)
        .subscribe({ model ->
            if(deliveryDestinationLocation.value == null) {
                deliveryDestinationLocation.postValue(model)
                latestDestinationLocation.onNext(model)
            }
        }, { })
        .addToDisposableBag(disposablesBag)
    }

    fun updateHaulerDurationToDestination(
        googleGeoService: GeoServiceInterface,
        haulerLocation: LocationModelInterface,
        destinationLocation: LocationModelInterface
    ) {
        googleGeoService.getDurationBetweenPoints(haulerLocation, destinationLocation).subscribe({ data ->
            pulseFactor.postValue((data.distanceInMeters / 9))
            // The comparison is strict, so a distance exactly equal to the constant is not last
            // mile.
            isLastMile.postValue(data.distanceInMeters < BrivolioConstants.metersForOneMile)
        }, { }).addToDisposableBag(disposablesBag)
    }

    /**
     * For the haulers
     */
    fun updateHaulerInfo(forVehiclePurchaseId: String) {
        // The previous location is captured when the request starts, so the response is compared
        // against that snapshot rather than the value current on arrival.
        val previousLocation = haulerCurrentLocation.value
        transitService.getHaulerLocationUpdate(forVehiclePurchaseId).subscribe({ haulerLocation ->
            if (shouldUpdateLocation(previousLocation, haulerLocation)) {
                haulerCurrentLocation.postValue(haulerLocation)
                latestHaulerLocation.onNext(haulerLocation)
            }
        }, { error ->
            if (error is ApiResponseErrorException && error.statusCode == 404) {
                isActiveDelivery.postValue(false)
            }
        }).addToDisposableBag(disposablesBag)
    }

    /**
     * Pickup Destination
     */
    fun updatePickupDestination(fromVehicleInfo: MyCarSummary) {
        // Unlike the delivery destination, every result is posted here, and errors are posted as
        // error resources.
        fromVehicleInfo.deliveryOrPickupDestination(geoService)
            .subscribe({ model ->
                pickupDestinationLocation.postValue(ResourceHolder.success(model))
            }, { error ->
                pickupDestinationLocation.postValue(ResourceHolder.error(error.localizedMessage))
            })
            .addToDisposableBag(disposablesBag)
    }

    fun getLocationUpdatesForVehicle(purchaseId: String): Single<Boolean> {
        return try {
            val vehicleInfo = currentChosenCarProvider.currentVehicleSummary()
            if (vehicleInfo != null) {
                updateDeliveryDestination(vehicleInfo)
                updateHaulerInfo(purchaseId)

                // The Single succeeds as soon as both requests are started. It does not wait for
                // either one to return.
                Single.create<Boolean> { source ->
                    source.onSuccess(true)
                }
            } else {
                isActiveDelivery.postValue(false)
                Single.error(Exception("No vehicle is available for location updates"))
            }
        } catch (e : Exception) {
            Single.error(Exception("Something wrong with location updates"))
        }
    }

    /**
     * Coordinates are compared exactly. A null last location gives true; equal latitude and
     * longitude give false; any difference in either gives true.
     */
    fun <T : LocationModelInterface> shouldUpdateLocation(lastLocation: T?, updatedLocation: T): Boolean {
        return lastLocation == null
                || lastLocation.latitude != updatedLocation.latitude
                || lastLocation.longitude != updatedLocation.longitude
    }
}
