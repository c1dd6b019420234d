package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationRequirementsResponseModel

/**
 * This class represents the actions taken on the [KIQQuestionsActivity] when
 * the verification data was retrieved successfully. It takes the [observer] and
 * uses it to get the [activity] to perform [verificationNextStep].
 */
class KIQVerificationSucceededAction(private val observer: KIQVerificationObserver)
    : (VerificationRequirementsResponseModel) -> Unit {

    /**
     * This function is what will be ran when the verification data was
     * retrieved successfully. It will pop the back stack and tell the
     * [activity] to perform [verificationNextStep].
     *
     * @param it the verification data that was retrieved
     */
    override fun invoke(it: VerificationRequirementsResponseModel) {
        observer.run {
            // The back stack is popped before the next step runs, so anything the next step shows
            // lands on the shortened stack.
            activity.popBackStack()
            // Only the requirements list is passed on. The rest of the response is dropped.
            activity.verificationNextStep(it.data.requirements)
        }
    }
}
