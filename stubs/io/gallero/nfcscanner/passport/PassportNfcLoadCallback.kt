// Stand-in for the scanning SDK's passport chip read callback (outside code that can't be had).
package io.gallero.nfcscanner.passport

interface PassportNfcLoadCallback {
    fun onSuccess(data: PassportNfcData)

    fun onError(nfcLoadErrorType: PassportNfcLoadErrorType)
}
