/*
 * Implements the details lookup by delegating to the Retrofit calls and passing the resulting
 * Single through the with extension with the injected SchedulerProvider. A companion object hands
 * out one shared instance, built from whatever arguments the first instance call supplies.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageResponse

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class VehicleDisplayPageService(private val vehicleDisplayPageCalls: com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageCalls, private val scheduler: com.brivolio.brivolio.core.utilities.SchedulerProvider
) : VehicleDisplayPageInterface {

    override fun vehicleDisplayPageInfo(vehicleId: String, stateAbbreviation: String): Single<VehicleDisplayPageResponse> {
        // No request is sent here: the Single is built and returned, and the call runs only when a
        // caller subscribes.
        return vehicleDisplayPageCalls.vehicleDisplayPageInfo(vehicleId, stateAbbreviation)
                .with(scheduler)
    }

    companion object {
        private val initialized = AtomicBoolean()
        private lateinit var singleton: com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageService

        fun instance(vehicleDisplayPageCalls: com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageCalls, scheduler: com.brivolio.brivolio.core.utilities.SchedulerProvider): com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageService {
            // getAndSet flips the flag on the first call only, so later calls skip construction
            // and their arguments are ignored.
            if (!initialized.getAndSet(true)) {
                singleton = com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageService(vehicleDisplayPageCalls, scheduler)
            }

            return singleton
        }
    }

}
