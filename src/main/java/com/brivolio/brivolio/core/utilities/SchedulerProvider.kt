package com.brivolio.brivolio.core.utilities

import io.reactivex.Scheduler

/**
 * Provides the schedulers used for computation, io and ui work.
 */
interface SchedulerProvider {
    /**
     * Callers take schedulers from here instead of picking fixed ones.
     */
    fun computation(): Scheduler
    fun io(): Scheduler
    fun ui(): Scheduler
}
