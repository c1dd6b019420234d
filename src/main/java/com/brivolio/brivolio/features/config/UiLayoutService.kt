/*
 * Supplies the UI layout by passing the request to UiLayoutCalls and applying the scheduler
 * provider to the Single through the with extension.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class UiLayoutService(private val uiLayoutCalls: UiLayoutCalls,
                      private val scheduler: SchedulerProvider
                ) : UiLayoutRepoInterface {
    override fun getUiLayout(uiLayoutRequest: UiLayoutRequestModel): Single<UiLayoutResponseModel> {
        return uiLayoutCalls.getUiLayout(uiLayoutRequest).with(scheduler)
    }

    companion object {

        @JvmStatic
        private lateinit var singleton: UiLayoutService

        @JvmStatic
        private val initialized = AtomicBoolean()

        /**
         * A shared instance is created lazily. Only the first caller's calls and scheduler are
         * used, because getAndSet returns true on every later call and skips construction.
         */
        fun instance(uiLayoutCalls: UiLayoutCalls, pScheduler: SchedulerProvider): UiLayoutService {
            if (!initialized.getAndSet(true)) {
                singleton = UiLayoutService(uiLayoutCalls, pScheduler)
            }
            return singleton
        }
    }

}
