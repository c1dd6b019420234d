// Stand-in for the scanning SDK's parsed barcode document (outside code that can't be had): what a
// barcode's JSON is read into, one class per document format in the packages beside this one.
package io.gallero.barcodescanner.model

import android.os.Parcelable

interface BarCodeFormattedResult : Parcelable
