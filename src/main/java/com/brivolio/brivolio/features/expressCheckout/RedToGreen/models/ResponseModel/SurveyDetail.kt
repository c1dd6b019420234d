/*
 * Holds one paystub's pay figures as a Serializable record, with start and end dates kept as plain
 * unchecked strings.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

/**
 * All amounts default to 0.0, isHourly to false and isSaved to true.
 */
data class SurveyDetail(
    val underwritingDocumentId: String = "paystub",
    var startDate: String = "",
    var endDate: String = "",
    var netPay: Double = 0.0,
    var hourlyRate: Double = 0.0,
    var hoursWorked: Double = 0.0,
    var grossPay: Double = 0.0,
    val isHourly: Boolean = false,
    val isSaved: Boolean = true
) : Serializable
