/*
 * Wraps the upload count under the JSON key "data" and adds the fields of ApiBaseModel. The
 * constructor default for data is a count of 0.
 */
package com.brivolio.brivolio.features.gallero.models.responsemodels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class UploadDocumentResponseModel(
  @SerializedName("data")
  val data: FilesUploadedCount = FilesUploadedCount()
) : ApiBaseModel()
