/*
 * Bundles the barcodes from one scan with a capture time in milliseconds and an optional preview
 * bitmap. Only the item list and the timestamp go into the parcel. The item count is written
 * first, then each item inline through its own writeToParcel. The reader calls BarcodeItem's
 * creator that many times, so the item layout must match on both sides.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class BarcodeScanningResult(
    val barcodeItems: List<BarcodeItem>,
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {

    var previewFrame: Bitmap? = null

    /**
     * Because previewFrame comes last and has no default, keeping the default timestamp requires
     * passing previewFrame as a named argument.
     */
    constructor(
        barcodeItems: List<BarcodeItem>,
        timestamp: Long = System.currentTimeMillis(),
        previewFrame: Bitmap?
    ) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(barcodeItems.size)
        barcodeItems.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BarcodeScanningResult> {
        override fun createFromParcel(parcel: Parcel): BarcodeScanningResult {
            val arrSz: Int = parcel.readInt()
            val barcodeItems: MutableList<BarcodeItem> = ArrayList(arrSz)
            for (i in 0 until arrSz) {
                barcodeItems.add(BarcodeItem.CREATOR.createFromParcel(parcel))
            }
            val timestamp = parcel.readLong()
            return BarcodeScanningResult(barcodeItems, timestamp)
        }

        override fun newArray(size: Int): Array<BarcodeScanningResult?> {
            return arrayOfNulls(size)
        }
    }
}
