/*
 * Forwards each ResourceHolder<String> state to ExploreFragment: loading calls loadingCallback,
 * success calls successCallback, and failure calls failureCallback and logs the error text. The
 * chained always step then calls bottomAlertDoneLoading.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.util.Log

import androidx.lifecycle.Observer

import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded

internal class SetupObserversObserver<T>(private val fragment: ExploreFragment): Observer<ResourceHolder<String>> {
    override fun onChanged(holder: ResourceHolder<String>) {
        holder.resourceLoading { fragment.loadingCallback() }
            .succeeded {
                this.fragment.successCallback()
            }
            .failed {
                this.fragment.failureCallback()
                Log.d("AAAHolder: ", it)
            }
            .always { fragment.bottomAlertDoneLoading() }
    }
}
