package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

/**
 * Readers take the steps from the first section.
 */
data class UploadHubWizardData(
    val header: WizardHeader? = null,
    val footer: WizardFooter? = null,
    val sections: List<UploadHubWizardSection> = emptyList()
): Serializable
