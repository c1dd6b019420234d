/*
 * Describes one requirement record: its id, its RequirementType, case and status ids, and creator
 * details.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class Requirement(
    val requirementID: String = "",
    val requirementType: RequirementType = RequirementType(),
    val caseID: Int = 0,
    val statusTypeId: Int = 0,
    val createdBySystem: Boolean = false,
    val createdBy: String = ""
) : Serializable
