/*
 * Maps the account-creation reply, whose JSON keys are capitalized (UserId, Status, Errors), onto
 * Kotlin fields.
 */
package com.brivolio.brivolio.features.account.models

import com.google.gson.annotations.SerializedName

data class CreateAccountResponse(
    @SerializedName("UserId") val userId: String,
    @SerializedName("Status") val status: String,
    @SerializedName("Errors") val errors: List<String>
)
