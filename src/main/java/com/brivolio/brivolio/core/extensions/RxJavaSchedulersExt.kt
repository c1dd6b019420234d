/*
 * Applies one threading rule to each RxJava stream type: work subscribes on the io scheduler and
 * results are observed on the ui scheduler.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * subscribeOn affects the upstream wherever it sits in the chain, so calling it after observeOn
 * still runs the source on io.
 */
fun <T> Single<T>.with(schedulerProvider: SchedulerProvider): Single<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

fun <T> Observable<T>.with(schedulerProvider: SchedulerProvider): Observable<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

fun <T> Maybe<T>.with(schedulerProvider: SchedulerProvider): Maybe<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

fun <T> Flowable<T>.with(schedulerProvider: SchedulerProvider): Flowable<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}
