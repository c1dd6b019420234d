/*
 * Holds the outcome of one MRZ recognition: the parsed fields, the check-digit tallies and digits,
 * the document type and the recognized text lines, and it can be sent through a Parcel. Every
 * named accessor goes through fieldByName, which returns a field for any name even when
 * recognition produced none. writeToParcel and CREATOR.createFromParcel share one byte layout:
 * count-prefixed lists, plain ints, the boolean as an int and the document type by enum name. A
 * change to one of them must be matched in the other.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

public data class MRZRecognitionResult(val fields: List<MRZField>,
                                       val validCheckDigitsCount: Int,
                                       val checkDigitsCount: Int,
                                       val recognitionSuccessful: Boolean,
                                       val travelDocType: MRZDocumentType,
                                       val recognizedMRZLines: List<MRZTextRecognitionResult>,
                                       val checkDigits: List<MRZCheckDigit>) : Parcelable {


    /**
     * Takes the document type as an int and maps it through docTypeFromInt. The int comes before
     * recognitionSuccessful here, which is a different order from the primary constructor.
     */
    constructor(fields: List<MRZField>,
                validCheckDigitsCount: Int,
                checkDigitsCount: Int,
                travelDocTypeValue: Int,
                recognitionSuccessful: Boolean,
                recognizedMRZLines: List<MRZTextRecognitionResult>,
                checkDigits: List<MRZCheckDigit>) : this(
            fields,
            validCheckDigitsCount,
            checkDigitsCount,
            recognitionSuccessful,
            docTypeFromInt(travelDocTypeValue),
            recognizedMRZLines,
            checkDigits
    )

    public fun fieldByName(name: MRZFieldName): MRZField {
        // With duplicate names, the first match in list order wins. If the name is absent, a new
        // MRZField is built from the name alone, so callers never get null.
        return fields.find { it.name == name } ?: MRZField(name)
    }

    public fun documentCodeField(): MRZField {
        // This and each accessor below only fix the name passed to fieldByName, so they share its
        // fallback for missing fields.
        return fieldByName(MRZFieldName.DocumentCode)
    }

    public fun issuingStateOrOrganizationField(): MRZField {
        return fieldByName(MRZFieldName.IssuingStateOrOrganization)
    }

    public fun departmentOfIssuanceField(): MRZField {
        return fieldByName(MRZFieldName.DepartmentOfIssuance)
    }

    public fun firstNameField(): MRZField {
        return fieldByName(MRZFieldName.FirstName)
    }

    public fun lastNameField(): MRZField {
        return fieldByName(MRZFieldName.LastName)
    }

    public fun nationalityField(): MRZField {
        return fieldByName(MRZFieldName.Nationality)
    }

    public fun dateOfBirthField(): MRZField {
        return fieldByName(MRZFieldName.DateOfBirth)
    }

    public fun genderField(): MRZField {
        return fieldByName(MRZFieldName.Gender)
    }

    public fun dateOfExpiryField(): MRZField {
        return fieldByName(MRZFieldName.DateOfExpiry)
    }

    public fun personalNumberField(): MRZField {
        return fieldByName(MRZFieldName.PersonalNumber)
    }

    public fun travelDocTypeField(): MRZField {
        return fieldByName(MRZFieldName.TravelDocType)
    }

    public fun optional1Field(): MRZField {
        return fieldByName(MRZFieldName.Optional1)
    }

    public fun optional2Field(): MRZField {
        return fieldByName(MRZFieldName.Optional2)
    }

    public fun discreetIssuingStateOrOrganizationField(): MRZField {
        return fieldByName(MRZFieldName.DiscreetIssuingStateOrOrganization)
    }

    public fun kindOfDocumentField(): MRZField {
        return fieldByName(MRZFieldName.KindOfDocument)
    }

    public fun PINCodeField(): MRZField {
        return fieldByName(MRZFieldName.PINCode)
    }

    public fun languageCodeField(): MRZField {
        return fieldByName(MRZFieldName.LanguageCode)
    }

    public fun versionNumberField(): MRZField {
        return fieldByName(MRZFieldName.VersionNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must equal the read order in createFromParcel. Each list is
        // preceded by its size so the reader knows how many elements to pull.
        parcel.writeInt(fields.size)
        fields.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(validCheckDigitsCount)
        parcel.writeInt(checkDigitsCount)
        // Written as 1 or 0, and read back as "not 0", so only 0 means false.
        parcel.writeInt(if (recognitionSuccessful) 1 else 0)
        val docType = travelDocType
        // Stored by enum name rather than number. Renaming a MRZDocumentType constant makes
        // valueOf throw IllegalArgumentException for data written under the old name.
        parcel.writeString(docType.name)
        parcel.writeInt(recognizedMRZLines.size)
        recognizedMRZLines.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(checkDigits.size)
        checkDigits.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {


        @JvmField
        val CREATOR: Parcelable.Creator<MRZRecognitionResult> = object : Parcelable.Creator<MRZRecognitionResult> {
            override fun createFromParcel(parcel: Parcel): MRZRecognitionResult {
                val fieldsCount = parcel.readInt()
                // Each element's CREATOR consumes exactly what that element's writeToParcel wrote,
                // so nested layouts must also stay in step.
                val fields = MutableList(fieldsCount) { MRZField.CREATOR.createFromParcel(parcel) }
                val validCheckDigitsCount = parcel.readInt()
                val checkDigitsCount = parcel.readInt()
                val recognitionSuccessful = parcel.readInt() != 0
                val docTypeStr = parcel.readString()
                // The !! throws if the string read back is null.
                val docType = MRZDocumentType.valueOf(docTypeStr!!)
                val mrzLinesCount = parcel.readInt()
                val mrzLines = MutableList(mrzLinesCount) { MRZTextRecognitionResult.CREATOR.createFromParcel(parcel) }
                // A separate name is needed because checkDigitsCount already holds the tally read
                // earlier. This value is only the size of the following list.
                val checkDigitsCount1 = parcel.readInt()
                val checkDigits = MutableList(checkDigitsCount1) { MRZCheckDigit.CREATOR.createFromParcel(parcel) }
                return MRZRecognitionResult(
                        fields = fields,
                        validCheckDigitsCount = validCheckDigitsCount,
                        checkDigitsCount = checkDigitsCount,
                        recognitionSuccessful = recognitionSuccessful,
                        travelDocType = docType,
                        recognizedMRZLines = mrzLines,
                        checkDigits = checkDigits
                )
            }

            override fun newArray(size: Int): Array<MRZRecognitionResult?> = arrayOfNulls(size)
        }

        @JvmStatic
        private fun docTypeFromInt(value: Int): MRZDocumentType = when (value) {
            1 -> MRZDocumentType.Passport
            2 -> MRZDocumentType.TravelDocument
            3 -> MRZDocumentType.Visa
            4 -> MRZDocumentType.IDCard
            5 -> MRZDocumentType.SwissDriverLicense
            else -> MRZDocumentType.Undefined
        }
    }
}
