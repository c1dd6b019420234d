/*
 * Parcelable rotation; init accepts non-negative multiples of 90 such as 0 or 450, and rejects -90
 * or 45.
 */
package io.gallero.sdk.process

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RotateOperation(val degrees: Int) : Operation(OperationType.ROTATE) {
    init {
        require(degrees % 90 == 0 && degrees >= 0) { "value should be positive and divisible to 90" }
    }
}
