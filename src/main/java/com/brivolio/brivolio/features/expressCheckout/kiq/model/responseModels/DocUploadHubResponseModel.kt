/*
 * Wraps an UploadHubWizard under the JSON key "data"; unlike the dashboard wrapper, it also
 * implements Serializable.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DocUploadHubResponseModel(
    @SerializedName("data")
    val data: UploadHubWizard = UploadHubWizard()
) : ApiBaseModel(), Serializable
