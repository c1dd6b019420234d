/*
 * Carries one recognition outcome (the text, its confidence, per-word boxes and a validation flag)
 * and moves it to and from an Android Parcel. Writing and reading must keep the same field order:
 * string, double, word count, each word box inline, then the flag as an int.
 */
package io.gallero.sdk.generictext

import android.os.Parcel
import android.os.Parcelable

data class GenericTextRecognitionResult(
        val rawText: String,
        val confidenceValue: Double,
        val wordBoxes: List<GenericTextWordBox>,
        val validationSuccessful: Boolean) : Parcelable {

    companion object CREATOR : Parcelable.Creator<GenericTextRecognitionResult> {
        override fun createFromParcel(parcel: Parcel): GenericTextRecognitionResult {
            // The !! throws if the parcel holds a null string at this position.
            val rawText = parcel.readString()!!
            val confidenceValue = parcel.readDouble()
            val wordsCount = parcel.readInt()
            val wordBoxes = mutableListOf<GenericTextWordBox>()
            // The count written by writeToParcel decides how many boxes are read back; for
            // example, a count of 3 reads three word boxes in a row before the flag.
            repeat(wordsCount) {
                wordBoxes.add(GenericTextWordBox.createFromParcel(parcel))
            }
            // Any nonzero int reads as true, which matches the 1 or 0 written below.
            val validationSuccessful = parcel.readInt() != 0

            return GenericTextRecognitionResult(rawText, confidenceValue, wordBoxes, validationSuccessful)
        }

        override fun newArray(size: Int): Array<GenericTextRecognitionResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawText)
        parcel.writeDouble(confidenceValue)

        parcel.writeInt(wordBoxes.size)
        wordBoxes.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(if (validationSuccessful) 1 else 0)
    }
}
