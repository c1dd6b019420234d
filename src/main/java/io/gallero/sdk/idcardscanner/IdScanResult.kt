/*
 * Holds the outcome of one ID document scan: the status, the document type, the recognized fields
 * and an optional cropped image. The result and each of its fields implement Parcelable so they
 * can be sent through a Parcel. Writing and reading use one fixed order, so each Parcel
 * constructor must read exactly what the matching writeToParcel wrote.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class IdScanResult(
    val status: RecognitionStatus,
    val documentType: DocumentType,
    val fields: List<Field>,
    val croppedImage: Bitmap?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel uses: the two enum names as strings, then a field
     * count followed by that many fields, then a 0/1 flag telling whether a bitmap follows. An
     * unknown enum name makes valueOf throw, and a null string fails the !! check.
     */
    constructor(source: Parcel) : this(
        RecognitionStatus.valueOf(source.readString()!!),
        DocumentType.valueOf(source.readString()!!),
        arrayListOf<Field>().also { list ->
            repeat(source.readInt()) {
                list += Field.CREATOR.createFromParcel(source)
            }
        },
        if (source.readInt() != 0) Bitmap.CREATOR.createFromParcel(source) else null
    )


    override fun describeContents() = 0

    /**
     * For example, two fields and no image are written as the status name, the type name, 2, field
     * one, field two, then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(status.name)
        writeString(documentType.name)
        writeInt(fields.size)
        fields.forEach { it.writeToParcel(dest, 0) }
        if (croppedImage != null) {
            writeInt(1)
            croppedImage.writeToParcel(dest, 0)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdScanResult> = object : Parcelable.Creator<IdScanResult> {
            override fun createFromParcel(source: Parcel) = IdScanResult(source)

            override fun newArray(size: Int) = arrayOfNulls<IdScanResult>(size)
        }
    }

    enum class RecognitionStatus {
        Success, SuccessFound, ErrorNothingFound, ErrorBadCrop, ErrorTooBlurry
    }

    enum class DocumentType {
        DeIdBack, DeIdFront, DePassport, Junk
    }

    data class Field(
        val type: Type,
        val visualSource: Bitmap,
        val text: String?,
        val textConfidence: Float
    ): Parcelable {
        /**
         * Mirrors Field.writeToParcel: the type name, the bitmap, the nullable text, then the
         * confidence. No presence flag is written for visualSource because it is non-null.
         */
        constructor(source: Parcel) : this(
            Type.valueOf(source.readString()!!),
            Bitmap.CREATOR.createFromParcel(source),
            source.readString(),
            source.readFloat()
        )
        enum class Type {
            Invalid,
            ID,
            Surname,
            MaidenName,
            GivenNames,
            BirthDate,
            Nationality,
            Birthplace,
            ExpiryDate,
            PIN,
            EyeColor,
            Height,
            IssueDate,
            IssuingAuthority,
            Address,
            Pseudonym,
            MRZ,
            PassportType,
            CountryCode,
            Gender,
            Signature,
            Photo
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(type.name)
                visualSource.writeToParcel(dest, 0)
                writeString(text)
                writeFloat(textConfidence)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
                override fun createFromParcel(source: Parcel) = Field(source)

                override fun newArray(size: Int) = arrayOfNulls<Field>(size)
            }
        }
    }
}
