package com.brivolio.brivolio.features.explore.location.services

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.explore.location.models.SoonestTransferModel

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Service for getting updated location times.  These
 * [Single]'s wrap the [UpdateLocationCalls] requests
 * and run them on the threads given by the [SchedulerProvider].
 */
class UpdateLocationService(private val updateLocationCalls: UpdateLocationCalls, private val scheduler: SchedulerProvider) : UpdateLocationInterface {

    /**
     * Holds one shared instance for the whole process, handed out to dependency injection.
     */
    companion object {
        private lateinit var singleton: UpdateLocationService
        private val initialized = AtomicBoolean()

        /**
         * Gets Singleton instance of [UpdateLocationService].
         * To be used with Dependency Injection and Service Locator
         *
         * @param updateLocationCalls interface instance used to make the network calls
         * @param scheduler          instance to direct [Single] threads based on specification
         */
        fun instance(updateLocationCalls: UpdateLocationCalls,
                     scheduler: SchedulerProvider): UpdateLocationService {
            // getAndSet(true) lets only the first call build the service. Later calls return that
            // same instance and ignore the calls and scheduler they pass in.
            return if (!initialized.getAndSet(true)) {
                // This is the only place singleton is assigned. Reading it before the first
                // instance() call would throw, since it is lateinit.
                singleton = UpdateLocationService(updateLocationCalls, scheduler)
                singleton
            } else {
                singleton
            }
        }

    }

    /**
     * Attempts to get Soonest Transfer Pickup and Delivery Time by zip5 code
     *
     * @param zip5 zip5 code used to get soonest transfer pickup and delivery time
     */
    override fun getSoonestTransferByZip(zip5: String): Single<SoonestTransferModel> =
            updateLocationCalls.getSoonestTransferByZip(zip5).with(scheduler)

    /**
     * Attempts to get Soonest Transfer by latitude and Longitude.
     *
     * @param latitude Latitude of device
     * @param longitude Longitude of device
     */
    override fun getSoonestTransferByLatLng(latitude : Double, longitude : Double) : Single<SoonestTransferModel> =
        updateLocationCalls.getSoonestTransferByLatLng(latitude, longitude).with(scheduler)

    /**
     * Attempts to get Soonest Transfer.
     * Gets transfer based on ip address.
     */
    override fun getSoonestTransferByIp() : Single<SoonestTransferModel> =
        updateLocationCalls.getSoonestTransferByIp().with(scheduler)

}
