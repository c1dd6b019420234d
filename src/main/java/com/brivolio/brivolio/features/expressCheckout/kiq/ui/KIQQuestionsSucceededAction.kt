package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQQuestionsResponseModel

/**
 * This class represents the actions taken on the [KIQQuestionsActivity] when
 * the questions data was retrieved successfully. It takes the [observer] and
 * uses it to get the [activity] to perform [hideProgressbar], [setKiqQuestions],
 * and [kiqQuestionsNextStep].
 */
class KIQQuestionsSucceededAction(private val observer: KIQQuestionsObserver)
    : (KIQQuestionsResponseModel) -> Unit {

    /**
     * This function is what will be ran when the questions data was retrieved successfully
     *
     * @param it the questions data that was retrieved
     */
    override fun invoke(it: KIQQuestionsResponseModel) {
        observer.run {
            // The progress bar is hidden before anything else, so it is gone even if the next step
            // moves to another screen.
            activity.hideProgressbar()
            // The questions are stored before the next step, so that step can rely on them already
            // being set.
            activity.kiqQuestions = it.data
            activity.kiqQuestionsNextStep(it.data)
        }
    }
}
