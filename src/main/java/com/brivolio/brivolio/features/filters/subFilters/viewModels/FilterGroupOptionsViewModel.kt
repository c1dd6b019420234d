/*
 * Keeps one total of selected keys across several option groups and publishes it as LiveData.
 * setupGroupOptionFilters subscribes to the stream applySelectableDistinct builds from each
 * group's relay. Whenever any group emits, the total is recomputed from the current value of every
 * relay, so a change in one group yields the sum over all groups.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.applySelectableDistinct
import com.brivolio.brivolio.core.extensions.selectedKeysCount
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterGroupOptionsViewModel : ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG

    private val mSelectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> get() = mSelectedCount

    fun setupGroupOptionFilters(groupoptions: List<BehaviorRelay<List<SearchFilterOption>>>) {
        for (groupOption in groupoptions) {
            dispose {
                groupOption.applySelectableDistinct().subscribe({
                    // The sum reads each relay's current value, not just the emitted list: relays
                    // holding 2, null and 3 selected keys give 5, and the null relay is skipped.
                    postValue(totalCount = groupoptions
                            .filter { it.value != null }
                            .map { it.value!!.selectedKeysCount() }
                            .reduce { acc, count -> acc + count })
                }, {error ->
                    Log.d("FilterGroupOption", error.localizedMessage)
                    RxJava2Debug.getEnhancedStackTrace(error)
                })
            }
        }
    }

    private fun postValue(totalCount: Int) {
        mSelectedCount.postValue(totalCount)
    }
}
