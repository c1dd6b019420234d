package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

/**
 * Section entries are nullable, so readers must skip null elements.
 */
data class UploadHubWizardData(
    val header: WizardHeader? = null,
    val footer: WizardFooter? = null,
    val sections: List<UploadHubWizardSection?> = emptyList()
): Serializable
