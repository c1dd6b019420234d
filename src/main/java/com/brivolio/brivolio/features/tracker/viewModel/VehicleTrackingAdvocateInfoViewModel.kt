/*
 * Holds the delivery advocate's contact for a purchase as LiveData and decides whether to show a
 * one-time greeting. updateAdvocateInfo fetches the contact through the repository and posts it
 * wrapped as a success or an error. The greeting text reads the first name from the latest posted
 * value. closeSayHelloToDriver stores the seen flag in the footmark cache, and
 * shouldShowSayHelloToDriver reads that flag back.
 */
package com.brivolio.brivolio.features.tracker.viewModel

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.features.tracker.model.AdvocateContact
import com.brivolio.brivolio.features.tracker.service.DeliveryAdvocateInterface

class VehicleTrackingAdvocateInfoViewModel(
    private val deliveryDriverInfoRepo: DeliveryAdvocateInterface,
    private val appFootmark: AppFootmarkInterface
) : ViewModelBase() {

    override fun getTAG(): String = this.javaClass.simpleName

    var deliveryDriver = MutableLiveData<ResourceHolder<AdvocateContact>>()

    /**
     * The value is read from the cache on every access and the empty setter discards writes, so
     * closeSayHelloToDriver is the way to flip it.
     */
    var shouldShowSayHelloToDriver: Boolean
        get() = !appFootmark.hasSeenSayHelloToDriver
        private set(value) {}

    var sayHelloToDriverGreetings: String
        get() = "Hi there, my name is ${deliveryDriver.value?.data?.firstName} and I'll be delivering your car."
        private set(value) {}

    fun updateAdvocateInfo(purchaseId : String) {
        // postValue is used because the callbacks may run off the main thread, and the
        // subscription is disposed with the view model's bag.
        deliveryDriverInfoRepo.getAdvocateInfo(purchaseId)
            .subscribe({ advocateContact ->
                deliveryDriver.postValue(ResourceHolder.success(advocateContact))
            }, { error ->
                deliveryDriver.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
    }

    fun closeSayHelloToDriver() {
        appFootmark.hasSeenSayHelloToDriver = true
    }
}
