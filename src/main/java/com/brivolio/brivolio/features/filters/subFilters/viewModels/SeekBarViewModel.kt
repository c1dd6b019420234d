/*
 * Mirrors a BehaviorRelay of SearchFilterRange into selectedRange for a seek bar and marks user
 * changes. setupRange stores the filter type and subscribes; userInteractedWithValue then reports
 * that type to the shared latestSearchFiltersHolder.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinct
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.jakewharton.rxrelay2.BehaviorRelay

class SeekBarViewModel(val latestSearchFiltersHolder: LatestSearchFiltersInterface) : ViewModelBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String = TAG


    val selectedRange = MutableLiveData<SearchFilterRange>()

    private var rangeType: FilterTagType? = null

    fun setupRange(range: BehaviorRelay<SearchFilterRange>, rangeType: FilterTagType?) {
        this.rangeType = rangeType
        dispose {
            // Since the relay is a BehaviorRelay, any value it already holds reaches selectedRange
            // immediately on subscribing.
            range.applySelectedRangeDistinct().subscribe({
                // Posting may run off the main thread; observers only see the newest of values
                // posted in quick succession.
                selectedRange.postValue(it)
            }, {
                // An error terminates the stream, so selectedRange stops updating.
                Log.d("RangeBar", it.localizedMessage)
                RxJava2Debug.getEnhancedStackTrace(it)
            })
        }
    }

    fun userInteractedWithValue() {
        // Silently skipped when setupRange was never called or was given a null type.
        rangeType?.let { latestSearchFiltersHolder.addManuallyDefaultedFilterType(it) }
    }

    // Keeps value inside [min, max]; anything that is neither in range nor above max yields min.
    fun restrainRangeValue(min: Float,
                           max: Float,
                           value: Float) = when {
        value >= min && value <= max -> value
        value > max -> max
        else -> min
    }
}
