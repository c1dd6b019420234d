/*
 * Describes one wizard step with an optional intro; only disabled is a var, so it can change after
 * construction.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class WizardStep(
    val id: String = "",
    val mobileDocumentTypeId: Int = 0,
    val description: String = "",
    val title: String = "",
    val status: String = "",
    val intro: WizardIntro? = null,
    var disabled: Boolean = false
) : Serializable
