/*
 * Defines a document record that Android can pass between components as a Parcel. writeToParcel
 * writes the fields and the CREATOR reads them back in the same order. Enum fields travel as their
 * constant names, and the nullable language is sent with a presence flag by the two private Parcel
 * extensions at the end. Equality and hashing depend only on id.
 */
package io.gallero.sdk.entity

import android.os.Parcel
import android.os.Parcelable

data class Document(@JvmField var id: String = "",
                    @JvmField var name: String = "",
                    var date: Long = 0,
                    var pagesCount: Int = 0,
                    @JvmField var size: Long = -1L,
                    var thumbnailUri: String? = null,
                    @JvmField var ocrStatus: OcrStatus = OcrStatus.NOT_SCHEDULED,
                    var language: Language? = null,
                    var ocrText: String? = null,
                    var documentType: DocumentType = DocumentType.UNKNOWN) : Parcelable {

    /**
     * Only id is compared, so two documents with the same id but a different name, OCR status or
     * text count as equal in sets and maps.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is Document) return false

        return this.id == other.id
    }

    override fun describeContents(): Int = 0

    // Documents are equal by id only, so the hash is based on the id as well
    override fun hashCode() = id.hashCode()

    override fun toString(): String =
            "Document(id=$id, name=$name, date=$date, pagesCount=$pagesCount, size=$size, thumbnailUri=$thumbnailUri, ocrStatus=$ocrStatus, language=$language, ocrText=$ocrText, documentType=$documentType)"

    /**
     * Parcel fields have no names, so this write order must match the read order in
     * createFromParcel exactly; adding a field on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeLong(date)
            writeInt(pagesCount)
            writeLong(size)
            writeString(thumbnailUri)
            // Enums are written as their names and restored with valueOf, which throws for a name
            // that no constant has, so renaming a constant breaks reading data written under the
            // old name.
            writeString(ocrStatus.name)
            writeLanguage(language)
            writeString(ocrText)
            writeString(documentType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document = with(parcel) {
            Document(
                    id = readString()!!,
                    name = readString()!!,
                    date = readLong(),
                    pagesCount = readInt(),
                    size = readLong(),
                    thumbnailUri = readString(),
                    ocrStatus = OcrStatus.valueOf(readString()!!),
                    language = readLanguage(),
                    ocrText = readString(),
                    documentType = DocumentType.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * A leading int of 0 means no language; any other value means a constant name string follows, as
 * written by writeLanguage.
 */
private fun Parcel.readLanguage() = when (readInt()) {
    0 -> null
    else -> Language.valueOf(readString()!!)
}

private fun Parcel.writeLanguage(language: Language?) = when (language) {
    null -> {
        writeInt(0)
        Unit
    }
    else -> {
        writeInt(1)
        writeString(language.name)
    }
}
