/*
 * Counts how many filters are selected in a group that combines a list of options with one range,
 * and publishes that count through selectedCount. setupCombo subscribes to the options relay and
 * to the range relay separately. Whichever relay emits, the handler reads the other relay's
 * current value, so the posted total always reflects both inputs. The total is one for a selected
 * range plus the number of selected option keys.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.applySelectableDistinct
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinct
import com.brivolio.brivolio.core.extensions.isSelected
import com.brivolio.brivolio.core.extensions.selectedKeysCount
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterSimpleOptionsRangeComboViewModel: ViewModelBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG
    private val mSelectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int>
        get() = mSelectedCount

    fun setupCombo(options: BehaviorRelay<List<SearchFilterOption>>, range: BehaviorRelay<SearchFilterRange>) {

        // When options emit, the range adds 0 or 1. A range with no value yet counts as 0. For
        // example, a selected range and two selected options post 3.
        dispose {
            options.applySelectableDistinct()
                    .subscribe({
                        val rangeIsSelected = if (range.value?.isSelected() == true) 1 else 0
                        mSelectedCount.postValue(rangeIsSelected + it.selectedKeysCount())
                    },{
                        Log.d("FilterSimpleOptionRange",it.localizedMessage)
                        RxJava2Debug.getEnhancedStackTrace(it)
                    })
        }

        // This mirrors the options subscription. Without it, a range change would not update the
        // count until the options emitted again.
        dispose {
            range.applySelectedRangeDistinct()
                    .subscribe({
                        val rangeIsSelected = if (it.isSelected()) 1 else 0
                        // If the options relay has no value yet, it adds 0. An unselected range
                        // with three selected options posts 3.
                        mSelectedCount.postValue(rangeIsSelected + (options.value?.selectedKeysCount() ?: 0))
                    },{
                        Log.d("FilterSimpleOptionRange",it.localizedMessage)
                        RxJava2Debug.getEnhancedStackTrace(it)
                    })
        }
    }
}
