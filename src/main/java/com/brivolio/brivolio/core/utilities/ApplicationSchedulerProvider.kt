/*
 * Supplies the RxJava schedulers behind SchedulerProvider: the shared IO and computation pools,
 * and the Android main thread for UI work. Code that takes a SchedulerProvider can therefore be
 * given other schedulers.
 */
package com.brivolio.brivolio.core.utilities

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApplicationSchedulerProvider : SchedulerProvider {

    override fun io(): Scheduler {
        return Schedulers.io()
    }

    override fun ui(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun computation(): Scheduler {
        return Schedulers.computation()
    }
}
