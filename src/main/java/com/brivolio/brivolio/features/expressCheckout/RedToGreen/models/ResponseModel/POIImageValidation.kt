/*
 * Carries an image check result: a prediction flag plus header, body, re-upload and continue
 * button texts.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

data class POIImageValidation(
    val prediction: Boolean = false,
    val header: String = "",
    val body: String = "",
    val reUploadButtonText: String = "",
    val continueButtonText: String = "",
): Serializable
