/*
 * Holds a finder width and height as doubles and makes them Parcelable and Serializable.
 * writeToParcel writes width then height, and Creator reads them back in that same order, so the
 * two must change together.
 */
package io.gallero.sdk.ui.camera

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class FinderAspectRatio(
    val width: Double,
    val height: Double
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeDouble(width)
            writeDouble(height)
        }
    }

    class Creator : Parcelable.Creator<FinderAspectRatio> {
        override fun createFromParcel(source: Parcel): FinderAspectRatio {
            return FinderAspectRatio(
                source.readDouble(),
                source.readDouble()
            )
        }

        override fun newArray(size: Int): Array<FinderAspectRatio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinderAspectRatio> = Creator()
    }
}
