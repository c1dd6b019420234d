/*
 * Wraps the registration content in the API envelope type under the JSON key content, adding
 * nothing else.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class RegistrationStatusModel(
    @SerializedName("content")
    val content: RegistrationContent
) : ApiBaseModel()
