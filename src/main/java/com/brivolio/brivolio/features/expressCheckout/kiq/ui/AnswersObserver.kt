/*
 * Reacts to the result of submitting KIQ answers on the hosting activity. Both outcomes first pop
 * the back stack. Success then passes the response data to kiqAnswersNextStep, and failure opens
 * the failed screen and logs a warning under the activity's tag.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.lifecycle.Observer

import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQAnswersResponseModel
import android.util.Log

internal class AnswersObserver(val activity: KIQQuestionsActivity) :
    Observer<ResourceHolder<KIQAnswersResponseModel>> {
    override fun onChanged(holder: ResourceHolder<KIQAnswersResponseModel>) {

        holder.succeeded {
            activity.popBackStack()
            activity.kiqAnswersNextStep(it.data)
        }
            .failed {
                activity.popBackStack()
                activity.apply {
                    goToFailedScreen(true)
                }
                Log.w(activity.getTAG(), "KIQ answers error message: ${it}")
            }


    }
}
