// Stand-in for the scanning SDK's passport chip read errors (outside code that can't be had).
package io.gallero.nfcscanner.passport

enum class PassportNfcLoadErrorType {
    IO_ERROR,
    AUTHENTICATE_FAIL,
    LICENSE_ERROR
}
