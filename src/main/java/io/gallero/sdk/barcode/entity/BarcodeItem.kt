/*
 * Carries one decoded barcode along with its optional location points, display data and captured
 * bitmap, and moves it across a Parcel by hand. Every secondary constructor feeds the primary one,
 * either deriving numBits from rawBytes or copying an existing item with new formatted data.
 * Because image is not a constructor property, it is assigned afterwards. writeToParcel and
 * createFromParcel must stay in lockstep, reading each field in the order it was written, with an
 * int flag of 1 or 0 before each nullable value the code handles itself. The bitmap is never
 * written, so an unparceled item has a null image.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

class BarcodeItem(
    val text: String,
    val rawBytes: ByteArray,
    @Deprecated("Always returns the [rawBytes] * 8 for now")
    val numBits: Int,
    var resultPoints: Array<ResultPoint?>? = null,
    val barcodeFormat: BarcodeFormat,
    val formattedResult: BarCodeFormattedResult? = null,
    val formattedData: BarcodeFormattedData? = null
) : Parcelable {

    var image: Bitmap? = null

    constructor(
        text: String,
        rawBytes: ByteArray,
        numBits: Int,
        resultPoints: Array<ResultPoint?>? = null,
        barcodeFormat: BarcodeFormat,
        barcodeDocumentFormat: BarCodeFormattedResult? = null,
        formattedData: BarcodeFormattedData? = null,
        image: Bitmap? = null
    ) : this(text, rawBytes, numBits, resultPoints, barcodeFormat, barcodeDocumentFormat, formattedData) {
        this.image = image
    }

    /**
     * Derives [numBits] from the length of [rawBytes].
     */
    @JvmOverloads
    internal constructor(
        text: String,
        rawBytes: ByteArray,
        resultPoints: Array<ResultPoint?>?,
        format: BarcodeFormat,
        documentFormat: BarCodeFormattedResult? = null,
        formattedData: BarcodeFormattedData? = null,
        image: Bitmap? = null
    ) : this (
        text,
        rawBytes,
        rawBytes.size * java.lang.Byte.SIZE,
        resultPoints,
        format,
        documentFormat,
        formattedData,
        image
    )

    /**
     * Copies every field of item, including its image, but replaces formattedData. The rawBytes
     * and resultPoints arrays are passed as references, so the copy shares them with item.
     */
    internal constructor(
        item: BarcodeItem,
        formattedData: BarcodeFormattedData? = null
    ) : this(
        item.text,
        item.rawBytes,
        item.numBits,
        item.resultPoints,
        item.barcodeFormat,
        item.formattedResult,
        formattedData,
        item.image
    )

    /**
     * Appends newPoints after the existing points in a new array; for example, 3 existing points
     * plus 2 new ones give 5, with the new points at indices 3 and 4. When there are no points
     * yet, newPoints is taken as is, even if null. Otherwise a null or empty newPoints leaves the
     * points unchanged.
     */
    fun addResultPoints(newPoints: Array<ResultPoint?>?) {
        if (resultPoints == null) {
            resultPoints = newPoints
        } else if (newPoints != null && newPoints.isNotEmpty()) {
            val allPoints = arrayOfNulls<ResultPoint>(resultPoints!!.size + newPoints.size)
            System.arraycopy(resultPoints!!, 0, allPoints, 0, resultPoints!!.size)
            System.arraycopy(newPoints, 0, allPoints, resultPoints!!.size, newPoints.size)
            resultPoints = allPoints
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeByteArray(rawBytes)
        parcel.writeInt(numBits)
        // The layout is a presence flag, then a count, then for each slot a flag followed by that
        // point's x and y when the flag is set. Null slots are written as 0 flags, so the indices
        // survive the round trip.
        if (resultPoints != null) {
            parcel.writeInt(1)
            val sz = resultPoints?.size ?: 0
            parcel.writeInt(sz)
            for (i in 0 until sz) {
                if (resultPoints!![i] != null) {
                    parcel.writeInt(1)
                    resultPoints!![i]?.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(barcodeFormat.name)
        // writeParcelable records the class and its contents, or a null marker, by itself, so no
        // flag is written here. The reader resolves the class with BarcodeItem's class loader.
        parcel.writeParcelable(formattedResult, flags)
        if (formattedData != null) {
            parcel.writeInt(1)
            formattedData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BarcodeItem> {
        override fun createFromParcel(parcel: Parcel): BarcodeItem {
            val text = parcel.readString()!!
            val rawBytes = parcel.createByteArray()!!
            val numBits = parcel.readInt()
            val resultPoints: Array<ResultPoint?>?
            if (parcel.readInt() != 0) {
                val sz = parcel.readInt()
                resultPoints = arrayOfNulls(sz)
                for (i in 0 until sz) {
                    if (parcel.readInt() != 0) {
                        resultPoints[i] = ResultPoint.CREATOR.createFromParcel(parcel)
                    }
                }
            } else {
                resultPoints = null
            }

            // valueOf throws IllegalArgumentException if the written name is not a BarcodeFormat
            // constant.
            val barcodeFormat = BarcodeFormat.valueOf(parcel.readString()!!)
            val formattedResult: BarCodeFormattedResult? =
                parcel.readParcelable(BarcodeItem::class.java.classLoader)

            val formattedData: BarcodeFormattedData? = if (parcel.readInt() != 0) {
                BarcodeFormattedData.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            // Uses the primary constructor, so the parceled numBits is kept rather than derived
            // again, and image stays null.
            return BarcodeItem(text, rawBytes, numBits, resultPoints, barcodeFormat, formattedResult, formattedData)
        }

        override fun newArray(size: Int): Array<BarcodeItem?> {
            return arrayOfNulls(size)
        }
    }
}
