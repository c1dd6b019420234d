/*
 * Holds a Gson-mapped instruction, and its identifier decides whether the instruction is shown and
 * which fixed title it gets.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

/**
 * Used for mapping data off of a warranty instruction object
 */
data class WarrantyInstruction(
    @SerializedName("identifier")
    val instructionId: WarrantyInstructionID,

    @SerializedName("title")
    val title: String?,

    @SerializedName("description")
    val description: String
) {

    /**
     * Only Repairs instructions are hidden, and every other identifier returns true.
     */
    fun shouldShowInstruction() : Boolean {
        return instructionId != WarrantyInstructionID.Repairs
    }

    /**
     * Identifiers other than Repairs and MechanicalClaim get no title and return null.
     */
    fun instructionTitle() : String? =
        when (instructionId) {
            WarrantyInstructionID.Repairs -> "FIND DEALER"
            WarrantyInstructionID.MechanicalClaim -> "Find a Mechanic"
            else -> null
        }

}
