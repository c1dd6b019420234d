/*
 * Turns a PassportNfcKey into what the internal passport reader expects and passes the reader's
 * result back to the caller. The code is document code plus both dates as six-digit yyMMdd
 * strings. An InternalPassportNfcScanner is built over the given IsoDep with those values. Its
 * result goes through a wrapping callback that calls clean() on that scanner before passing
 * success or error to the caller's callback.
 */
package io.gallero.sdk.nfcscanner.passport

import android.nfc.tech.IsoDep

import io.gallero.core.GalleroSdkInternal
import io.gallero.nfcscanner.passport.InternalPassportNfcScanner
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType

import java.text.SimpleDateFormat
import java.util.Locale

class PassportNfcScanner @GalleroSdkInternal constructor() {
    /**
     * Two-digit year, month, day: a birth date of 1 March 1985 formats as 850301.
     */
    private val nfcDateFormat = SimpleDateFormat("yyMMdd", Locale.GERMAN)

    fun extractData(isoDep: IsoDep, passportNfcKey: PassportNfcKey, callback: PassportNfcLoadCallback) {
        val documentCode = passportNfcKey.documentCode
        val birthDateString = nfcDateFormat.format(passportNfcKey.birthDate)
        val expiryDateString = nfcDateFormat.format(passportNfcKey.expiryDate)
        val scanner = InternalPassportNfcScanner(isoDep, documentCode, birthDateString, expiryDateString)
        scanner.extractData(object : PassportNfcLoadCallback {
            override fun onSuccess(data: PassportNfcData) {
                scanner.clean()
                callback.onSuccess(data)
            }

            override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                scanner.clean()
                callback.onError(nfcLoadErrorType)
            }
        })
    }
}
