/*
 * Wraps an OPDStatusModel read from the JSON data key, alongside whatever fields ApiBaseModel
 * declares.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class OPDResponseModel(

    @SerializedName("data") val data: OPDStatusModel

) : ApiBaseModel()
