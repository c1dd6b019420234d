/*
 * Serializable bank account details plus a validation message; every field defaults to an empty
 * string when omitted.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import java.io.Serializable

data class LinkPlaidResponse(
    val routingNumber: String = "",
    val accountNumberLast4: String = "",
    val accountType: String = "",
    val name: String = "",
    val validationMessage: String = ""
) : Serializable
