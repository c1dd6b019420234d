/*
 * Describes one MRZ check digit: the character read, whether validation passed, which kind of
 * value it guards, and the string it was checked against. A secondary constructor accepts the type
 * as an Int code. It maps 1 to 5 onto specific types and any other code to Undefined, and
 * intValueFromMRZCheckDigitType gives the reverse mapping. Parceling stores the type by enum name,
 * not by number.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

data class MRZCheckDigit(
    @JvmField var checkDigitCharacter: Byte, @JvmField var successfullyValidated: Boolean,
    @JvmField var type: MRZCheckDigitType, @JvmField var validatedString: String
) : Parcelable {
    /**
     * Any code outside 1 to 5, such as 0 or a negative number, becomes MRZCheckDigitTypeUndefined
     * instead of failing.
     */
    constructor(
        checkDigitCharacter: Byte,
        successfullyValidated: Boolean,
        type: Int,
        validatedString: String
    ) : this(
        checkDigitCharacter,
        successfullyValidated,
        checkDigitTypeFromInt(type), validatedString
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(checkDigitCharacter)
        // The Boolean is stored as 1 or 0, and createFromParcel reads any nonzero value as true.
        dest.writeInt(if (successfullyValidated) 1 else 0)
        // Because the type is stored by name, reordering the enum constants keeps old parcels
        // readable. Renaming a constant, however, makes valueOf throw when the parcel is read.
        dest.writeString(type.name)
        dest.writeString(validatedString)
    }

    /**
     * Any type not listed, including Undefined, falls through to 0.
     */
    protected fun intValueFromMRZCheckDigitType(): Int {
        return when (type) {
            MRZCheckDigitType.MRZCheckDigitTypeDocumentNumber -> 1
            MRZCheckDigitType.MRZCheckDigitTypeDateOfBirth -> 2
            MRZCheckDigitType.MRZCheckDigitTypeExpirationDate -> 3
            MRZCheckDigitType.MRZCheckDigitTypePersonalNumber -> 4
            MRZCheckDigitType.MRZCheckDigitTypeGeneral -> 5
            else -> 0
        }
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MRZCheckDigit> {
            override fun createFromParcel(parcel: Parcel): MRZCheckDigit {
                // Reads in exactly the order writeToParcel wrote: byte, int, type name, string.
                // Each !! throws if a string slot holds null.
                return MRZCheckDigit(
                    parcel.readByte(),
                    parcel.readInt() != 0,
                    MRZCheckDigitType.valueOf(parcel.readString()!!),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MRZCheckDigit?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        private fun checkDigitTypeFromInt(value: Int): MRZCheckDigitType {
            return when (value) {
                1 -> MRZCheckDigitType.MRZCheckDigitTypeDocumentNumber
                2 -> MRZCheckDigitType.MRZCheckDigitTypeDateOfBirth
                3 -> MRZCheckDigitType.MRZCheckDigitTypeExpirationDate
                4 -> MRZCheckDigitType.MRZCheckDigitTypePersonalNumber
                5 -> MRZCheckDigitType.MRZCheckDigitTypeGeneral
                else -> MRZCheckDigitType.MRZCheckDigitTypeUndefined
            }
        }
    }
}
