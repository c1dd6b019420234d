/*
 * Parcelable pair of recognized text and its confidence score.
 */
package io.gallero.sdk.ui.view.idcard.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IdCardTextFieldResult(
    val text: String,
    val confidence: Float
) : Parcelable
