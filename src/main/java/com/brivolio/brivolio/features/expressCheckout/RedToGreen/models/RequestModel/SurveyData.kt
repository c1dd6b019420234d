/*
 * Serializable pay-period survey answers for one income document.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel

import java.io.Serializable

/**
 * Dates start empty and amounts at zero; the document id defaults to "paystub" yet may be null,
 * and isSaved starts true.
 */
data class SurveyData(
    val underwritingDocumentId: String? = "paystub",
    var StartDate: String = "",
    var EndDate: String = "",
    var NetPay: Double = 0.0,
    var HourlyRate: Double = 0.0,
    var HoursWorked: Double = 0.0,
    var GrossPay: Double = 0.0,
    val isHourly: Boolean = false,
    val isSaved: Boolean = true
): Serializable
