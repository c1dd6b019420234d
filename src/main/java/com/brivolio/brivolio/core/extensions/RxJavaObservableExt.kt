/*
 * Wraps RxJava streams for filter screens. The relay helpers drop repeated emissions by comparing
 * only selection state, overall bounds or selected bounds, and they end in share() so all
 * subscribers reuse one upstream subscription.
 */
package com.brivolio.brivolio.core.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.brivolio.brivolio.features.filters.subFilters.models.Naming
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTagFormat
import com.brivolio.brivolio.features.filters.subFilters.models.Selectable
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Goes through a Flowable because LiveDataReactiveStreams accepts only a Publisher.
 */
fun <T> Single<T>.toLiveData(): LiveData<T> = LiveDataReactiveStreams.fromPublisher(toFlowable())

/**
 * Drops a list when isSelectableEqual reports that it matches the previous emission.
 */
fun <T : List<E>, E> BehaviorRelay<T>.applySelectableDistinct(): Observable<T> where E : Selectable, E : Naming =
    distinctUntilChanged(
        { t1: T, t2: T ->
            t1.isSelectableEqual(t2)
        }
    ).share()

/**
 * distinct() drops any range equal to one emitted before, not only the last one, so returning to
 * an earlier range emits nothing.
 */
fun BehaviorRelay<SearchFilterRange>.applyRangeDistinct() =
    debounce(250, TimeUnit.MILLISECONDS).distinct().share()

/**
 * There is no debounce here, and an emission passes only if min or max changed, so changes to the
 * selected bounds alone are dropped.
 */
fun BehaviorRelay<SearchFilterRange>.applyOverallRangeDistinct() =
    distinctUntilChanged { s1: SearchFilterRange, s2: SearchFilterRange ->
        !(s1.min != s2.min || s1.max != s2.max)
    }.share()

fun BehaviorRelay<SearchFilterRange>.applySelectedRangeDistinct() =
    debounce(250, TimeUnit.MILLISECONDS).distinctUntilChanged { s1: SearchFilterRange, s2: SearchFilterRange ->
        !(s1.selectedMin != s2.selectedMin || s1.selectedMax != s2.selectedMax)
    }.share()

/**
 * Same as applySelectedRangeDistinct, but each emitted range is paired with the given formatter.
 */
fun BehaviorRelay<SearchFilterRange>.applySelectedRangeDistinctWithFormatter(
    formatter: SearchFilterRangeTagFormat
) =
    debounce(250, TimeUnit.MILLISECONDS).distinctUntilChanged { s1: SearchFilterRange, s2: SearchFilterRange ->
        !(s1.selectedMin != s2.selectedMin || s1.selectedMax != s2.selectedMax)
    }.map { it to formatter }.share()

fun BehaviorRelay<List<SearchFilterGroup>>.applyGroupSelectableDistinct() =
    distinctUntilChanged { t1: List<SearchFilterGroup>, t2: List<SearchFilterGroup> ->
        t1.isGroupSelectableEqual(t2)
    }.share()
