/*
 * Odometer reading and a tip, both kept as non-null strings read from matching keys.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class OdometerMetadata(@SerializedName("odometerReading") val odometerReading: String,
                            @SerializedName("tip") val tip: String)
