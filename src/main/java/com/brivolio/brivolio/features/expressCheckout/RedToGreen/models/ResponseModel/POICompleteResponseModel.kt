/*
 * Holds a boolean content flag plus status and error message strings, defaulting to false and
 * empty.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

data class POICompleteResponseModel(
    val content: Boolean = false,
    val status: String = "",
    val errorMessage: String = "",
) : Serializable
