/*
 * Gson reads the offset from its string name; value is 0, -1, -2, or -3 for UNKNOWN.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

enum class PaymentOffsetType(val value: Int) {

    @SerializedName("DAY_OF_PAYMENT")
    DAY_OF_PAYMENT(0),

    @SerializedName("ONE_DAY_BEFORE")
    ONE_DAY_BEFORE(-1),

    @SerializedName("TWO_DAY_BEFORE")
    TWO_DAY_BEFORE(-2),

    /**
     * With no annotation, Gson matches this constant by its own name.
     */
    UNKNOWN(-3)
}
