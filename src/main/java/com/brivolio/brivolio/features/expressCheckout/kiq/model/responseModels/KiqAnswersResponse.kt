/*
 * Carries verification and expiry flags plus a status string, each defaulting to false or empty.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class KiqAnswersResponse(
    val isVerified: Boolean = false,
    val status: String = "",
    val hasExpired: Boolean = false

) : Serializable
