/*
 * Gson-mapped payload pairing odometer metadata with its list of warranty detail entries.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class CompleteWarrantyModel(@SerializedName("metadata") val metadata: OdometerMetadata,
                                 @SerializedName("warranties") val warranties: List<WarrantyDetailsModel>)
