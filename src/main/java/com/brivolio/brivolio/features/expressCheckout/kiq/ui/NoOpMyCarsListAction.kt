package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel

/**
 * This is a no-op lambda object/function. This particular lambda
 * is the callback for a list of `MyCarsCardInfoModel` observed
 * in `KIQQuestionsActivity#setupObservers`
 */
object NoOpMyCarsListAction: (List<MyCarsCardInfoModel>?) -> Unit {

    /**
     * This is a no-op lambda function doing absolutely
     * nothing
     */
    override fun invoke(p1: List<MyCarsCardInfoModel>?) {
        //This purposely does nothing!!!!!!!!!!
    }
}
