/*
 * Bridges a passport reading session to native code. The constructor wraps the IsoDep tag in an
 * NfcTagInterface and gives it, with the passport number, birth date and expiry date, to
 * ctorNative, which returns a handle. extractData passes that handle and the callback to native
 * code only while the tag is connected. clean hands the same handle to dtorNative.
 */
package io.gallero.nfcscanner.passport

import android.nfc.tech.IsoDep

import io.gallero.core.GalleroSdkInternal
import io.gallero.nfcscanner.NfcTagInterface

@GalleroSdkInternal
internal class InternalPassportNfcScanner(
        private val isoDepTag: IsoDep,
        private val passportNumber: String,
        private val birthdate: String,
        private val expiryDate: String
) {

    private val pointer: Long

    private val jniInterface: NfcTagInterface

    init {
        jniInterface = NfcTagInterface(isoDepTag)
        // jniInterface must be built first, because native code receives it here; pointer is set
        // once and never changes.
        pointer = ctorNative(passportNumber, birthdate, expiryDate, jniInterface)
    }

    fun extractData(nfcLoadCallback: PassportNfcLoadCallback) {

        // Check if tag is still connected
        if (isoDepTag.isConnected) {
            extractDataNative(pointer, nfcLoadCallback)
        } else {
            // A dropped connection is reported as IO_ERROR through the callback without entering
            // native code.
            nfcLoadCallback.onError(PassportNfcLoadErrorType.IO_ERROR)
        }
    }

    fun clean() {
        dtorNative(pointer)
    }

    private external fun ctorNative(
            passportNumber: String,
            birthdate: String,
            expiryDate: String,
            nfcTagInterface: NfcTagInterface
    ): Long

    private external fun dtorNative(ptr: Long)

    private external fun extractDataNative(ptr: Long, nfcLoadCallback: PassportNfcLoadCallback)

}
