/*
 * Fetches the soonest transfer for the user's location, either by IP address or by zip code, and
 * publishes the outcome through the read-only soonestTransfer LiveData. Both request methods
 * follow the same path. They map the service response to its data, post a success or an error
 * holder from the subscription callbacks, and register the subscription in disposablesBag from
 * ViewModelBase.
 */
package com.brivolio.brivolio.features.explore.location.view_model

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface

class ExploreSoonestTimeViewModel(private val updateLocationInterface: UpdateLocationInterface) : ViewModelBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * Backing store that only this class writes. postValue is used because the subscription
     * callbacks may run off the main thread.
     */
    private val mSoonestTransfer = MutableLiveData<ResourceHolder<SoonestTransfer>>()
    val soonestTransfer: LiveData<ResourceHolder<SoonestTransfer>>
        get() = mSoonestTransfer


    /**
     * Requests Soonest Transfer from API using the user's IP
     */
    fun getSoonestTransferByIp() {
        updateLocationInterface.getSoonestTransferByIp().map {
            it.data
        }
            .subscribe ({
            mSoonestTransfer.postValue(ResourceHolder.success(it))
        }, {
            Log.d(TAG, it.message ?: "")
            // The error holder carries the throwable's localized message and null data, replacing
            // any transfer posted earlier.
            mSoonestTransfer.postValue(ResourceHolder.error(it.localizedMessage, null))
        }).addToDisposableBag(disposablesBag)
    }

    /**
     * Requests Soonest Transfer from API using the a zip code
     * @param zip A zip code (ex. 17202)
     */
    fun getSoonestTransferByZip(zip: String) {
        updateLocationInterface.getSoonestTransferByZip(zip).map {
            it.data
        }
            .subscribe ({
                mSoonestTransfer.postValue(ResourceHolder.success(it))
            }, {
                Log.d(TAG, it.message ?: "")
                mSoonestTransfer.postValue(ResourceHolder.error(it.localizedMessage, null))
            }).addToDisposableBag(disposablesBag)
    }

}
