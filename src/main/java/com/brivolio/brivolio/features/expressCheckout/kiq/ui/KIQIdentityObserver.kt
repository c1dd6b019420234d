package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerificationResponseModel

/**
 * The observer for the identity verification API with functions to show the result
 *
 * @property activity the activity within the observer
 */
class KIQIdentityObserver(val activity: KIQQuestionsActivity) : Observer<ResourceHolder<IdentityVerificationResponseModel>>{

    /**
     * This function is called when the Identity Verification Data has changed in the `ViewModel`
     *
     * @param t: the data returned from the network request
     */
    override fun onChanged(t: ResourceHolder<IdentityVerificationResponseModel>) {
        // The success action is attached first and the failure action is chained onto its result.
        // Both wrap this observer to reach the activity.
        t.succeeded(KIQIdentitySucceededAction(this))
            .failed(KIQIdentityFailedAction(this))
    }
}
