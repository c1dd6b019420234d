/*
 * Helpers that seed a MutableLiveData with a starting value and post a loading state with null
 * data into single or list resource holders.
 */
package com.brivolio.brivolio.core.extensions

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder

/**
 * LiveData extension functions
 */

fun <T> MutableLiveData<T>.default(initialValue: T): MutableLiveData<T> {
    // Direct assignment is allowed only on the main thread, unlike the postValue calls below.
    this.value = initialValue
    return this
}

fun <T> MutableLiveData<ResourceHolder<T>>.setLoading() {
    this.postValue(ResourceHolder.loading(null))
}

fun <T> MutableLiveData<ResourceListHolder<T>>.setListLoading() {
    this.postValue(ResourceListHolder.loading(null))
}
