/*
 * Actions an instruction can trigger, chosen by WarrantyInstructionID.instructionAction.
 */
package com.brivolio.brivolio.features.warranty

enum class WarrantyInstructionAction {
    FindDealer,
    BookService
}
