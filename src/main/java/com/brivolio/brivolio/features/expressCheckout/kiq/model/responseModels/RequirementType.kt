/*
 * Identifies a requirement kind by numeric id, key and description, defaulting to zero or empty.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class RequirementType(
    val requirementTypeId: Int = 0,
    val requirementTypeKey: String = "",
    val requirementDescription: String = ""
) : Serializable
