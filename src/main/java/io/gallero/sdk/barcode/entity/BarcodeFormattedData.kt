/*
 * Holds a title and subtitle pair that travels through a Parcel; writeToParcel and
 * createFromParcel use the same order, title first, then subtitle, and neither string is null on
 * either side.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

data class BarcodeFormattedData(val title: String, val subtitle: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BarcodeFormattedData> {
        override fun createFromParcel(parcel: Parcel): BarcodeFormattedData = BarcodeFormattedData(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<BarcodeFormattedData?> = arrayOfNulls(size)
    }
}
