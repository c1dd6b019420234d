/*
 * Sealed base of image operations; operationType serialises under the JSON key "operation".
 */
package io.gallero.sdk.process

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

sealed class Operation(
    @SerializedName("operation") val operationType: OperationType
) : Parcelable
