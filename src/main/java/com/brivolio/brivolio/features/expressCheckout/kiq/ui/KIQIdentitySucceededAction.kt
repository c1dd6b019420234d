package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerificationResponseModel

/**
 * This class represents the actions taken on the [KIQQuestionsActivity] when
 * the Identity Verification data was retrieved successfully. It takes the [observer] and
 * uses it to get the [activity] to perform [identityVerificationNextStep].
 */
class KIQIdentitySucceededAction(private val observer: KIQIdentityObserver)
    : (IdentityVerificationResponseModel) -> Unit {

    /**
     * This function is what will be ran when the Identity Verification data was
     * retrieved successfully. It will simply tell the [activity] to perform
     * [identityVerificationNextStep].
     *
     * @param it the Identity Verification data that was retrieved
     */
    override fun invoke(it: IdentityVerificationResponseModel) {
        observer.activity.run {
            // Unlike the verification success path, nothing is popped here. The whole response
            // data goes straight to the next step.
            identityVerificationNextStep(it.data)
        }
    }
}
