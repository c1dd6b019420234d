/*
 * Title and identifier pair attached to each SubWarranty as its metadata.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class SubWarrantyMetaData(@SerializedName("title") val title: String,
                               @SerializedName("identifier") val identifier: String)
