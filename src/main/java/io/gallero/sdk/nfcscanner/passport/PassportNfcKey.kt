package io.gallero.sdk.nfcscanner.passport

import java.util.Date

/**
 * Key used to read data stored in e-passports.
 */
data class PassportNfcKey(
    val documentCode: String,
    val birthDate: Date,
    val expiryDate: Date
)
