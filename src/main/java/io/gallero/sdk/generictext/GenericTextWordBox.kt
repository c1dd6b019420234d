/*
 * Holds one recognized word with its confidence and bounding rectangle. It writes them to a Parcel
 * as a string, a double, then the Rect's own fields, in the order createFromParcel reads them
 * back.
 */
package io.gallero.sdk.generictext

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

data class GenericTextWordBox(
        val word: String,
        val confidenceValue: Double,
        val boundingRect: Rect) : Parcelable {

    companion object CREATOR : Parcelable.Creator<GenericTextWordBox> {

        override fun createFromParcel(parcel: Parcel): GenericTextWordBox {
            val word = parcel.readString()!!
            val confidenceValue = parcel.readDouble()
            // The Rect is read inline, not through readParcelable, to match writeToParcel, which
            // writes no class name or null marker.
            val boundingRect = Rect.CREATOR.createFromParcel(parcel)

            return GenericTextWordBox(word, confidenceValue, boundingRect)
        }

        override fun newArray(size: Int): Array<GenericTextWordBox?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(word)
        parcel.writeDouble(confidenceValue)
        boundingRect.writeToParcel(parcel, 0)
    }
}
