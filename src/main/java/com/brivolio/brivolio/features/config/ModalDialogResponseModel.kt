/*
 * Top-level modals response; Gson maps the JSON data field onto the Modals payload.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class ModalDialogResponseModel(
    @SerializedName("data")
    val data: Modals
) : ApiBaseModel()
