/*
 * Mirrors a relay of feature options into two LiveData fields: the option list itself and its
 * count of selected keys. setupOptionFilters subscribes to the stream applySelectableDistinct
 * builds from the relay, and each emitted list passes through postValue.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.applySelectableDistinct
import com.brivolio.brivolio.core.extensions.selectedKeysCount
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterOptionsViewModel: ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG

    private val mFeatureOptions: MutableLiveData<List<SearchFilterOption>> = MutableLiveData()
    val featureOptions: LiveData<List<SearchFilterOption>> get() = mFeatureOptions

    private val mSelectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> get() = mSelectedCount

    fun setupOptionFilters(options: BehaviorRelay<List<SearchFilterOption>>) {
        dispose {
            options.applySelectableDistinct()
                    .subscribe({
                        postValue(options = it)
                    }, { error ->
                        Log.d("FilterOptions", error.localizedMessage)
                    })
        }
    }

    /**
     * The count comes from selectedKeysCount on the same list just posted, so featureOptions and
     * selectedCount are fed from one emission. postValue allows calls off the main thread.
     */
    private fun postValue(options: List<SearchFilterOption>) {
        mFeatureOptions.postValue(options)
        mSelectedCount.postValue(options.selectedKeysCount())
    }
}
