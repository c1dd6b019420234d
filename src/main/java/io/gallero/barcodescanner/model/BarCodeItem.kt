/*
 * Holds one decoded barcode: its raw text and bytes, an optional image, the BarCodeType mapped
 * from the native integer code, and an optional structured document parsed from a JSON string.
 * Both derived values are computed once, at construction. If the JSON string is not valid, Gson
 * throws, and that exception comes out of the constructor.
 */
package io.gallero.barcodescanner.model

import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.gallero.barcodescanner.model.DEMedicalPlan.DEMedicalPlanDocument
import io.gallero.barcodescanner.model.DisabilityCertificate.DisabilityCertificateDocument
import io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417Document
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.aamva.AAMVADocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument

class BarCodeItem(
    val rawString: String,
    jsonString: String,
    val rawBytes: ByteArray,
    decodedType: Int,
    val image: Bitmap?
) {

    val type: BarCodeType = typeFromInt(decodedType)
    val formattedResult: BarCodeFormattedResult?

    init {
        formattedResult = barCodeDocumentFromJSON(jsonString)
    }

    /**
     * Parses in two passes. The first reads the string into a generic JsonObject only to get the
     * documentFormat value. The second parses the whole string again into the class that value
     * selects, so "SEPA" gives a SEPADocument. An empty string, a missing documentFormat key or an
     * unrecognised format each give null.
     */
    private fun barCodeDocumentFromJSON(jsonString: String): BarCodeFormattedResult? {
        if (jsonString.isEmpty()) return null
        val gson = Gson()
        val json = gson.fromJson(jsonString, JsonObject::class.java)
        val typeJson = json["documentFormat"]
        if (typeJson != null) {
            return when (typeJson.asString) {
                "AAMVA" -> gson.fromJson(jsonString, AAMVADocument::class.java)
                "SEPA" -> gson.fromJson(jsonString, SEPADocument::class.java)
                "DisabilityCertificate" -> gson.fromJson(jsonString, DisabilityCertificateDocument::class.java)
                "VCard" -> gson.fromJson(jsonString, VCardDocument::class.java)
                "BoardingPass" -> gson.fromJson(jsonString, BoardingPassDocument::class.java)
                "DEMedicalPlan" -> gson.fromJson(jsonString, DEMedicalPlanDocument::class.java)
                "IDCardPDF417" -> gson.fromJson(jsonString, IDCardPDF417Document::class.java)
                else -> null
            }
        }
        return null
    }

    /**
     * Inverse of barCodeTypeToNativeValue in BarCodeScanner; 18 and any other unmatched value,
     * including 9 and 16, map to UNKNOWN.
     */
    private fun typeFromInt(value: Int): BarCodeType {
        return when (value) {
            0 -> BarCodeType.AZTEC
            1 -> BarCodeType.CODABAR
            2 -> BarCodeType.CODE_39
            3 -> BarCodeType.CODE_93
            4 -> BarCodeType.CODE_128
            5 -> BarCodeType.DATA_MATRIX
            6 -> BarCodeType.EAN_8
            7 -> BarCodeType.EAN_13
            8 -> BarCodeType.ITF
            10 -> BarCodeType.PDF_417
            11 -> BarCodeType.QR_CODE
            12 -> BarCodeType.RSS_14
            13 -> BarCodeType.RSS_EXPANDED
            14 -> BarCodeType.UPC_A
            15 -> BarCodeType.UPC_E
            17 -> BarCodeType.MSI_PLESSEY
            18 -> BarCodeType.UNKNOWN
            else -> BarCodeType.UNKNOWN
        }
    }

}
