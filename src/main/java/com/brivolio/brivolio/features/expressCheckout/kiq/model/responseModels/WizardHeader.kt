/*
 * Header title and subtitle text, both defaulting to empty strings.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class WizardHeader(
    val title: String = "",
    val subTitle: String = ""
): Serializable
