/*
 * Base for CMS responses, with mutable metadata that Gson fills from updatedAt, id and
 * contentType.
 */
package com.brivolio.brivolio.features.cms.model.response

import com.google.gson.annotations.SerializedName

import java.util.Date

open class CMSBaseResponseModel(
        @SerializedName("updatedAt")
        var updatedAt: Date = Date(),
        @SerializedName("id")
        var id: String = "",
        @SerializedName("contentType")
        var contentType: String = ""
)
