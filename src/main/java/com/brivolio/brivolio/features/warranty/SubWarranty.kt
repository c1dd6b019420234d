/*
 * Sub-warranty entry built through the base class's default constructor; Gson still fills the
 * inherited type, expiry, mileage and expired fields.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class SubWarranty(@SerializedName("monthsMilesLeft") val monthsMilesLeft: String,
                       @SerializedName("isBrivolioCare") val isBrivolioCare: Boolean,
                       @SerializedName("metadata") val metadata: SubWarrantyMetaData): MinimumWarrantyInfo()
