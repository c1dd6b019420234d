/*
 * Fetches split-test flag states from the server through SplitTestCalls and returns only the flag
 * list. The companion keeps one shared instance, created on the first call to instance.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class SplitTestService constructor(private val splitTestCalls: SplitTestCalls, private val scheduler: SchedulerProvider): SplitTestServiceInterface {

    /**
     * Posts the flags, maps the response to its featureFlags list, then applies the with extension
     * using the scheduler provider.
     */
    override fun getSplitTestInfo(flags: List<FeatureFlag>): Single<List<FeatureFlag>> = splitTestCalls.getSplitTestInfo(flags)
        .map { it.featureFlags }.with(scheduler)

    companion object {
        private lateinit var singleton: SplitTestService
        private val initialized = AtomicBoolean()

        // Later calls return the first instance and ignore their arguments.
        fun instance(pSplitTestCalls: SplitTestCalls, pScheduler: SchedulerProvider): SplitTestService {
            if (!initialized.getAndSet(true)) { singleton = SplitTestService(pSplitTestCalls, pScheduler) }
            return singleton
        }
    }
}
