/*
 * Republishes a relay of make groups as LiveData, together with their count of selected options.
 * setupMakeFilters subscribes once to the stream applyGroupSelectableDistinct builds from the
 * relay. Each list it emits goes to postValue, which updates both LiveData fields.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.applyGroupSelectableDistinct
import com.brivolio.brivolio.core.extensions.selectedOptionsCount
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterMakesViewModel : ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG

    private val mSelectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> get() = mSelectedCount

    private val mMakesAndModels = MutableLiveData<List<SearchFilterGroup>>()
    val makesAndModels: LiveData<List<SearchFilterGroup>> get() = mMakesAndModels

    fun setupMakeFilters(makes: BehaviorRelay<List<SearchFilterGroup>>) {
        dispose {
            makes.applyGroupSelectableDistinct().subscribe({ list ->
                postValue(makes = list)
            }, {error ->
                Log.d("FilterMakes", error.localizedMessage)
                RxJava2Debug.getEnhancedStackTrace(error)
            })
        }
    }

    /**
     * Both values are taken from the same emitted list, so the count matches the groups it was
     * derived from. postValue lets emissions arrive on a background thread.
     */
    private fun postValue(makes: List<SearchFilterGroup>) {
        mSelectedCount.postValue(makes.selectedOptionsCount())
        mMakesAndModels.postValue(makes)
    }
}
