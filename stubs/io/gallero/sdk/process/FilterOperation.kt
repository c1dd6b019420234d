// Stand-in for the scanning SDK's filter operation (outside code that can't be had): apply an image
// filter.
package io.gallero.sdk.process

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FilterOperation(val filterType: ImageFilterType) : Operation(OperationType.FILTER)
