/*
 * Fetches discount availability through one of two calls, chosen by whether a zip code is given,
 * and offers one shared instance through its companion object.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class DiscountAvailabilityService(
    private val discountAvailabilityCalls :DiscountAvailabilityCalls,
    private val scheduler: SchedulerProvider
) : DiscountAvailabilityRepoInterface {
    companion object {
        private lateinit var singleton: DiscountAvailabilityService
        private val initialized = AtomicBoolean()
        fun instance(
            pDiscountAvailabilityCalls: DiscountAvailabilityCalls,
            pScheduler: SchedulerProvider
        ): DiscountAvailabilityService {
            // The first call sets the flag and builds the instance. Later calls skip creation,
            // return that same instance and ignore their arguments.
            if (!initialized.getAndSet(true)) {
                singleton = DiscountAvailabilityService(pDiscountAvailabilityCalls, pScheduler)
            }
            return singleton
        }
    }
    override fun getDiscountAvailability(zip: String?): Single<DiscountAvailabilityResponseModel> {
        // A null zip uses the IP-address call. Any non-null zip is passed to the zip call.
        return if (zip != null) {
            discountAvailabilityCalls.getDiscountAvailabilityWithZip(zip).with(scheduler)
        } else {
            discountAvailabilityCalls.getDiscountAvailabilityUsingIpAddress().with(scheduler)
        }
    }

}
