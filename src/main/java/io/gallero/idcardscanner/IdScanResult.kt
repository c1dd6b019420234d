/*
 * Holds the outcome of one ID-card scan: a recognition status, the detected document type, the
 * recognized fields and an optional cropped card image. Each field pairs its image region with OCR
 * text and a confidence score.
 */
package io.gallero.idcardscanner

import android.graphics.Bitmap

data class IdScanResult(
    val status: RecognitionStatus,
    val documentType: DocumentType,
    val fields: List<Field>,
    val croppedImage: Bitmap?
) {
    enum class RecognitionStatus {
        Success,

        SuccessFound,

        ErrorNothingFound,

        ErrorBadCrop,

        ErrorTooBlurry
    }

    enum class DocumentType {
        DeIdBack,
        DeIdFront,
        DePassport,
        Junk,
    }

    /**
     * Because text is nullable, a field can carry its image region even when no text was read for
     * it.
     */
    data class Field(
        val type: Type,
        val visualSource: Bitmap,
        val text: String?,
        val textConfidence: Float
    ) {
        enum class Type {
            Invalid, ID, Surname, GivenNames, MaidenName, BirthDate, Nationality, Birthplace, ExpiryDate,
            PIN, EyeColor, Height, IssueDate, IssuingAuthority, Address, Pseudonym, MRZ, PassportType,
            CountryCode, Gender, Signature, Photo,
        }
    }
}
