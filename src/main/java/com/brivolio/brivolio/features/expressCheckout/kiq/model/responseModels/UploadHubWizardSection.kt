package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

/**
 * Flags may contain null entries; steps and flags default to empty.
 */
data class UploadHubWizardSection(
    val title: String = "",
    val id: String = "",
    val steps: List<WizardStep> = emptyList(),
    val flags: List<WizardFlag?> = emptyList()
): Serializable
