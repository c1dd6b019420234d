/*
 * Wraps one AdvocateContact, found under the JSON "data" key, in an ApiBaseModel response.
 */
package com.brivolio.brivolio.features.tracker.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class AdvocateContactModel (
    @SerializedName("data")
    val data: AdvocateContact
):ApiBaseModel()
