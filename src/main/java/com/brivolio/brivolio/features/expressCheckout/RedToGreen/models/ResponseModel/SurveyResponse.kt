/*
 * Wraps one Rules result, defaulting to unevaluated, unsatisfied, no failures.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

data class SurveyResponse(
    val rules: Rules = Rules()
)
