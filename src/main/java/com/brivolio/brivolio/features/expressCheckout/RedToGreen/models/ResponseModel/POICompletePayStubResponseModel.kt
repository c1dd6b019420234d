/*
 * Response model extending ApiBaseModel whose data property holds a POIContent, defaulting to an
 * empty one.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import com.brivolio.brivolio.core.bases.ApiBaseModel

data class POICompletePayStubResponseModel(
    val `data`: POIContent = POIContent()
) : ApiBaseModel()
