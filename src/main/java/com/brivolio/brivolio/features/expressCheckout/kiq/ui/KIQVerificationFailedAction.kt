package com.brivolio.brivolio.features.expressCheckout.kiq.ui

/**
 * This class represents the actions taken by the [KIQQuestionsActivity] when
 * something went wrong and the verification data could not be retrieved.
 * It uses [observer] and uses [showVerificationRequirementsAfterIdentityNetworkErrorDialog]
 * in order to show the error dialog.
 */
class KIQVerificationFailedAction(private val observer: KIQVerificationObserver) : (String) -> Unit{

    /**
     * This function is ran when something went wrong during retrieving the information
     * for verification and it informs the user through a dialog on the screen via the
     * [showVerificationRequirementsAfterIdentityNetworkErrorDialog] method.
     *
     * @param it the message that determined what happened
     */
    override fun invoke(it: String) {
        // The failure message is ignored. The same dialog appears whatever went wrong.
        observer.activity.showVerificationRequirementsAfterIdentityNetworkErrorDialog()
    }
}
