/*
 * Serves hauler location and advocate contact lookups over TransitCalls, unwrapping each
 * response's data field. A companion factory hands out one shared instance.
 */
package com.brivolio.brivolio.features.tracker.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.tracker.model.AdvocateContact
import com.brivolio.brivolio.features.tracker.model.HaulerLocationModel

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class TransitService(
    private val transitCalls: TransitCalls,
    private val scheduler: SchedulerProvider
): TransitUpdateInterface, DeliveryAdvocateInterface {

    //region Singleton
    companion object {
        /**
         * Assigned once, on the first instance() call; reading it earlier would throw.
         */
        private lateinit var singleton: TransitService
        /**
         * Flips to true on the first instance() call and never back.
         */
        private val initialized = AtomicBoolean()

        /**
         * The first call builds the instance from its arguments. Every later call returns that
         * first instance and ignores the arguments it is given.
         */
        fun instance(
            transitCalls: TransitCalls,
            scheduler: SchedulerProvider
        ): TransitService {
            // getAndSet returns the old value, so only the caller that finds false constructs the
            // service.
            return if (!initialized.getAndSet(true)) {
                singleton = TransitService(
                    transitCalls = transitCalls,
                    scheduler = scheduler
                )
                singleton
            } else {
                singleton
            }
        }
    }
    //endregion

    //region TransitUpdateInterface.getHaulerLocationUpdate


    override fun getHaulerLocationUpdate(
        purchaseId: String): Single<HaulerLocationModel> {
        // The wrapper's data field is what callers receive. A failed request surfaces as an error
        // on the returned Single.
        return transitCalls.getHaulerLocationUpdate(purchaseId).with(scheduler).map {
            it.data
        }
    }
    //endregion

    //region DeliveryAdvocateInterface.getAdvocateInfo
    override fun getAdvocateInfo(
        purchaseId: String): Single<AdvocateContact> {
        return transitCalls.getAdvocateInfo(purchaseId).with(scheduler).map {
            it.data
        }
    }
    //endregion
}
