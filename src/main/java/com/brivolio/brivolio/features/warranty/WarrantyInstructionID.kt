/*
 * Instruction identifiers parsed by Gson, two of which map to an action.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

/**
 * Instruction identifiers as received in the identifier field
 */
enum class WarrantyInstructionID(val identifier: String) {
    /**
     * SerializedName and identifier hold the same text for each constant.
     */
    @SerializedName("repairs")
    Repairs("repairs"),
    @SerializedName("mechanicalClaim")
    MechanicalClaim("mechanicalClaim"),
    @SerializedName("roadsideAssistance")
    RoadsideAssistance("roadsideAssistance"),
    @SerializedName("coverage")
    Coverage("coverage"),
    @SerializedName("complimentary")
    Complimentary("complimentary");

    /**
     * Repairs gives FindDealer and MechanicalClaim gives BookService, while the other three
     * identifiers return null.
     */
    fun instructionAction() : WarrantyInstructionAction? = when (this) {
        Repairs -> WarrantyInstructionAction.FindDealer
        MechanicalClaim -> WarrantyInstructionAction.BookService
        else -> null
    }

}
