/*
 * Display metadata for a warranty detail: a title, a description, a tip that may be null, and a
 * list of instructions.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class WarrantyDetailMetaData(@SerializedName("title") val title: String,
                                  @SerializedName("description") val description: String,
                                  @SerializedName("tip") val tip: String?,
                                  @SerializedName("warrantyInstructions") val warrantyInstructions: List<WarrantyInstruction>)
