package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.lifecycle.Observer
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQQuestionsResponseModel

/**
 * The observer for the questions API with functions to show the result
 *
 * @property activity the activity within the observer
 */
class KIQQuestionsObserver(val activity: KIQQuestionsActivity) : Observer<ResourceHolder<KIQQuestionsResponseModel>>{

    /**
     * This function is called when the question data has changed in the `ViewModel`
     *
     * @param t: the data returned from the network request
     */
    override fun onChanged(t: ResourceHolder<KIQQuestionsResponseModel>) {
        // Both actions get this observer, so they reach the same activity on either outcome.
        t.succeeded(KIQQuestionsSucceededAction(this))
            .failed(KIQQuestionsFailedAction(this))
    }
}
