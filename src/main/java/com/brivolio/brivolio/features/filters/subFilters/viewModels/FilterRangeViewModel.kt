/*
 * Turns a relay of a search range into a count of zero or one active range filters.
 * setupRangeFilters subscribes to the stream applySelectedRangeDistinct derives from the relay.
 * Each emitted range goes to postRangeValue, which publishes the count through selectedRangeCount.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinct
import com.brivolio.brivolio.core.extensions.isSelected
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterRangeViewModel : ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG

    private val mSelectedRangeCount = MutableLiveData<Int>()
    val selectedRangeCount: LiveData<Int> get() = mSelectedRangeCount

    fun setupRangeFilters(range: BehaviorRelay<SearchFilterRange>) {
        dispose {
            range.applySelectedRangeDistinct().subscribe({
                postRangeValue(range = it)
            }, { error ->
                Log.d("FilterRange", error.localizedMessage)
                RxJava2Debug.getEnhancedStackTrace(error)
            })
        }
    }

    private fun postRangeValue(range: SearchFilterRange) {
        // A selected range counts as one filter and an unselected range as zero, so the posted
        // value is always 0 or 1.
        val filterCount = when (range.isSelected()) {
            true -> 1
            else -> 0
        }
        mSelectedRangeCount.postValue(filterCount)
    }
}
