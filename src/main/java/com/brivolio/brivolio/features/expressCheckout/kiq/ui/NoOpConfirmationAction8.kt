package com.brivolio.brivolio.features.expressCheckout.kiq.ui

/**
 * This is a no-op lambda object/function. This particular lambda
 * is one of the confirmation actions used by
 * `KIQQuestionsActivity#getDataForConfirmationScreen`
 */
object NoOpConfirmationAction8: () -> Unit {

    /**
     * This is a no-op lambda function doing absolutely
     * nothing
     */
    override fun invoke() {
        //This purposely does nothing!!!!!!!!!!
    }
}
