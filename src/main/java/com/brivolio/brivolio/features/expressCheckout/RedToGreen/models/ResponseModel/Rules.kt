package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

/**
 * All defaults mean an absent rules object reads as not evaluated, not satisfied, with no failed
 * fields.
 */
data class Rules(
    /**
     * Identifies if all paystubs have been supplied.
     */
    var evaluated: Boolean = false,

    /**
     * Identifies if the surveys match the provided paystubs.
     */
    var isSatisfied: Boolean = false,

    /**
     * A list of values specifying which data did not match the user provided survey responses.
     */
    var failed: List<String> = emptyList()
): Serializable
