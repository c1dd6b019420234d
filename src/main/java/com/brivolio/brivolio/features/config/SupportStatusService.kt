/*
 * Fetches the support status through the SupportStatusCalls interface and applies the scheduler
 * provider to the resulting Single through the with extension, behind a process-wide single
 * instance.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class SupportStatusService(private val supportStatusCalls: SupportStatusCalls,
                           private val scheduler: SchedulerProvider
                ) : SupportStatusRepoInterface {
    override fun getSupportStatus(request: SupportStatusRequestModel): Single<SupportStatusResponseModel> {
        return supportStatusCalls.getSupportStatus(request).with(scheduler)
    }

    companion object {

        @JvmStatic
        private lateinit var singleton: SupportStatusService

        @JvmStatic
        private val initialized = AtomicBoolean()

        /**
         * The first call builds the instance. The AtomicBoolean flips once, so every later call
         * returns that same object and ignores the arguments passed to it.
         */
        fun instance(pSupportStatusCalls: SupportStatusCalls, pScheduler: SchedulerProvider): SupportStatusService {
            if (!initialized.getAndSet(true)) {
                singleton = SupportStatusService(pSupportStatusCalls, pScheduler)
            }
            return singleton
        }
    }

}
