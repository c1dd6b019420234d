package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationRequirementsResponseModel

/**
 * The observer for the verification API with functions to show the result
 *
 * @property activity the activity within the observer
 */
class KIQVerificationObserver(val activity: KIQQuestionsActivity) : Observer<ResourceHolder<VerificationRequirementsResponseModel>>{

    /**
     * This function is called when the Verification Data has changed in the `ViewModel`
     *
     * @param t: the data returned from the network request
     */
    override fun onChanged(t: ResourceHolder<VerificationRequirementsResponseModel>) {
        // The success action is attached first, and the failure action is chained onto its result.
        // Each result gets new action objects built around this observer.
        t.succeeded(KIQVerificationSucceededAction(this))
            .failed(KIQVerificationFailedAction(this))
    }
}
