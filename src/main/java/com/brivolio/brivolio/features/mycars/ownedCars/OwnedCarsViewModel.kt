/*
 * Fetches the account's owned cars, caches them, and then publishes the currently chosen vehicle's
 * summary to two observable holders. When the request is subscribed, both holders are set to
 * loading. On success, the list is saved through ownedCars before currentChosenCarProvider is
 * asked for the current summary. Every outcome posts the same holder to both holders: success, no
 * chosen car, a 404, another API error, or any other failure. The subscription goes into
 * disposablesBag from ViewModelBase.
 */
package com.brivolio.brivolio.features.mycars.ownedCars

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface

class OwnedCarsViewModel(
    private val myCarsRepo: MyCarsRepoInterface,
    private val currentChosenCarProvider: CurrentChosenVehicleInterface,
    private val ownedCars: OwnedCarsInterface
) : ViewModelBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    val currentVehicle = MutableLiveData<ResourceHolder<MyCarSummary>>()

    /**
     * Receives exactly the same holder as currentVehicle at every step, but as a one-shot event.
     */
    private val currentVehicleMyCars: SingleLiveEvent<ResourceHolder<MyCarSummary>> = SingleLiveEvent()

    fun fetchAllOwnedCars() {
        myCarsRepo.getMyCarsInfo(true)
            .doOnSubscribe {
                currentVehicle.setLoading()
                currentVehicleMyCars.postValue(ResourceHolder.loading(null))
            }
            .subscribe({ it ->
                ownedCars.saveAllOwnedCars(it.data)

                // If no chosen vehicle is available after saving, an error holder with a fixed
                // message is posted instead of success.
                currentChosenCarProvider.currentVehicleSummary()?.let { currentVehicleSummary ->
                    val holder = ResourceHolder.success(currentVehicleSummary)
                    currentVehicle.postValue(holder)
                    currentVehicleMyCars.postValue(holder)
                } ?: run {
                    val holder = ResourceHolder.error<MyCarSummary>(
                        msg = "Sorry, but no car found for your account.")
                    currentVehicle.postValue(holder)
                    currentVehicleMyCars.postValue(holder)
                }

            }, { throwable ->
                if (throwable is ApiResponseErrorException) {
                    // A 404 becomes notFound rather than error, so observers can tell missing data
                    // apart from a failure. A null message or error code becomes an empty string.
                    if (throwable.statusCode == 404) {
                        val holder = ResourceHolder.notFound<MyCarSummary>(
                            throwable.message ?: "", null, throwable.errorCode ?: "")
                        currentVehicle.postValue(holder)
                        currentVehicleMyCars.postValue(holder)
                    } else {
                        val holder = ResourceHolder.error<MyCarSummary>(
                            throwable.message ?: "", null, throwable.errorCode ?: "")
                        currentVehicle.postValue(holder)
                        currentVehicleMyCars.postValue(holder)
                    }
                } else {
                    // Throwables that are not API errors carry only their message, with no error
                    // code.
                    val holder = ResourceHolder.error<MyCarSummary>(msg = throwable.message ?: "")
                    currentVehicle.postValue(holder)
                    currentVehicleMyCars.postValue(holder)
                }
            }).addToDisposableBag(disposablesBag)
    }
}
