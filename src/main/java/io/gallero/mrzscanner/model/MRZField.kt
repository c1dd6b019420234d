/*
 * Represents one recognized MRZ field: its text value, average recognition confidence and field
 * name. A name-only constructor builds a placeholder with an empty value and 0.0 confidence. An
 * Int-coded constructor maps codes 1 to 14 onto MRZFieldName values and every other code to
 * Unknown. Instances are Parcelable, and the name is written as enum text.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

data class MRZField(
    @JvmField val value: String, @JvmField val averageRecognitionConfidence: Double,
    @JvmField val name: MRZFieldName
) : Parcelable {

    constructor(name: MRZFieldName) : this("", 0.0, name)

    /**
     * The parameter order differs from the primary constructor: the name code comes first, then
     * the value and the confidence.
     */
    constructor(name: Int, value: String, confidenceValue: Double) : this(
        value,
        confidenceValue, fieldNameFromInt(name)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeDouble(averageRecognitionConfidence)
        // The name is written last, so createFromParcel must read value, confidence and then name,
        // in that order.
        parcel.writeString(name.name)
    }


    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MRZField> {
            override fun createFromParcel(parcel: Parcel): MRZField {
                return MRZField(
                    parcel.readString()!!,
                    parcel.readDouble(),
                    MRZFieldName.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<MRZField?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * For example, 7 yields DateOfBirth, while 0 or 15 yields Unknown.
         */
        @JvmStatic
        private fun fieldNameFromInt(value: Int): MRZFieldName {
            return when (value) {
                1 -> MRZFieldName.DocumentCode
                2 -> MRZFieldName.IssuingStateOrOrganization
                3 -> MRZFieldName.DepartmentOfIssuance
                4 -> MRZFieldName.FirstName
                5 -> MRZFieldName.LastName
                6 -> MRZFieldName.Nationality
                7 -> MRZFieldName.DateOfBirth
                8 -> MRZFieldName.Gender
                9 -> MRZFieldName.DateOfExpiry
                10 -> MRZFieldName.PersonalNumber
                11 -> MRZFieldName.TravelDocType
                12 -> MRZFieldName.Optional1
                13 -> MRZFieldName.Optional2
                14 -> MRZFieldName.DiscreetIssuingStateOrOrganization
                else -> MRZFieldName.Unknown
            }
        }
    }
}
