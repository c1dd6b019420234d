/*
 * Wraps the list of verification option sections, which has no default.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class VerificationSections(
    val sections: List<VerificationOptionsSection>
) : Serializable
