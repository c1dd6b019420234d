/*
 * Wraps the seven-day guarantee content in the API envelope type under the JSON key content,
 * adding nothing else.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SevenDayGuaranteeModel(
    @SerializedName("content")
    val content: SevenDayGuaranteeContent
) : ApiBaseModel()
