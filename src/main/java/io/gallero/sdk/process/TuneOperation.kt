/*
 * Holds one tune adjustment as a TUNE operation, checked against its type's min..max range, and
 * parcels it as the enum name followed by the float.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class TuneOperation(val tuneType: ImageFilterTuneType,
                         val numValue: Float) : Operation(OperationType.TUNE) {

    init {
        // Reading from a parcel also goes through this check, so an out-of-range value throws
        // IllegalArgumentException.
        require(numValue in tuneType.minValue..tuneType.maxValue) {
            "value should be in range of min:${tuneType.minValue}..max:${tuneType.maxValue}"
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tuneType.name)
        dest.writeFloat(numValue)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TuneOperation> {
            // Fields are read in the order writeToParcel wrote them, and an unknown name makes
            // valueOf throw.
            override fun createFromParcel(source: Parcel) = TuneOperation(
                    tuneType = ImageFilterTuneType.valueOf(source.readString()!!),
                    numValue = source.readFloat()
            )

            override fun newArray(size: Int) = arrayOfNulls<TuneOperation>(size)
        }
    }
}
