/*
 * Holds a case's id, order id, order placement time, status key and credit and loan application
 * GUIDs as a serializable value.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

/**
 * Every parameter has a default, so the class can be built with no arguments.
 */
data class CaseDetailsResponseModel(
    val caseId: Int = 0,
    val orderId: String = "",
    val orderPlacedDateTime: String = "",
    val statusTypeKey: String = "",
    val creditApplicationGuid: String = "",
    val loanApplicationGuid: String = "",
) : Serializable
