package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

/**
 * Steps and flags may contain null entries; both default to empty.
 */
data class UploadHubWizardSection(
    val title: String = "",
    val id: String = "",
    val steps: List<WizardStep?> = emptyList(),
    val flags: List<WizardFlag?> = emptyList()
): Serializable
