/*
 * Exposes lifestyle searches to the UI as LiveData of `ResourceListHolder`, filled from the
 * repository's Observable.
 */
package com.brivolio.brivolio.features.explore.lifestyle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setListLoading

class LifestyleViewModel(private val lifestyleRepo: LifestyleRepoInterface): ViewModelBase() {

    private val TAG = LifestyleViewModel::class.java.simpleName
    override fun getTAG(): String {
        return TAG
    }

    /**
     * Only this class posts to the mutable holder; outside code sees it through the read-only
     * `lifestyles`.
     */
    private val mLifestyles = MutableLiveData<ResourceListHolder<LifestyleSearch>>()
    val lifestyles: LiveData<ResourceListHolder<LifestyleSearch>>
        get() = mLifestyles

    /**
     * Each call starts a new subscription. It marks the list as loading on subscribe, then posts a
     * success holder with `it.data` for every emission, or an error holder with the error's
     * message. The subscription goes into `disposablesBag`. The returned object is the same
     * LiveData that `lifestyles` exposes.
     */
    fun fetchLifestyleSearches(): LiveData<ResourceListHolder<LifestyleSearch>> {
        lifestyleRepo.lifestyleSearchInfo().doOnSubscribe {
            mLifestyles.setListLoading()
        }.subscribe({
            val holder = ResourceListHolder.success(it.data)
            mLifestyles.postValue(holder)
        }, {
            val holder = ResourceListHolder.error<LifestyleSearch>(it.localizedMessage)
            mLifestyles.postValue(holder)
        }).addToDisposableBag(disposablesBag)

        return mLifestyles
    }
}
