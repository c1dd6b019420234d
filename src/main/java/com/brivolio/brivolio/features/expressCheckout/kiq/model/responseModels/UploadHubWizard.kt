/*
 * Wraps an UploadHubWizardData, defaulting to a new instance built with no arguments.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class UploadHubWizard(
    val wizard: UploadHubWizardData = UploadHubWizardData(),
) : Serializable
