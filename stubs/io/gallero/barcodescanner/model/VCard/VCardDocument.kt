// Stand-in for one of the scanning SDK's parsed barcode documents (outside code that can't be had);
// no caller reads its fields.
package io.gallero.barcodescanner.model.VCard

import io.gallero.barcodescanner.model.BarCodeFormattedResult
import kotlinx.android.parcel.Parcelize

@Parcelize
class VCardDocument : BarCodeFormattedResult
