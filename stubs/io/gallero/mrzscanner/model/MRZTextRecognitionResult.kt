// Stand-in for the scanning SDK's recognized MRZ line (outside code that can't be had): the text of
// one line, carried through a Parcel.
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

class MRZTextRecognitionResult(val text: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MRZTextRecognitionResult> {
            override fun createFromParcel(parcel: Parcel) = MRZTextRecognitionResult(parcel.readString()!!)

            override fun newArray(size: Int): Array<MRZTextRecognitionResult?> = arrayOfNulls(size)
        }
    }
}
