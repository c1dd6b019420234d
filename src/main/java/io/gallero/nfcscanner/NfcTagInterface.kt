package io.gallero.nfcscanner

import android.annotation.SuppressLint
import android.nfc.tech.IsoDep

import java.io.IOException

/**
 * Interface for accessing the NFC tag
 */
class NfcTagInterface(private val isoDepTag: IsoDep) {
    /**
     * Sends a command and receives the answer
     * @param rawCommand command to send
     * @return answer that the tag responded with
     */
    @SuppressLint("UnusedPrivateMember")
    fun sendCommand(rawCommand: ByteArray): ByteArray {
        // Never throws. A disconnected tag and an IOException both return the two bytes 0x00 0x00.
        if (!isoDepTag.isConnected) {
            // Not connected
            return byteArrayOf(0x00, 0x00)
        }
        return try {
            // Connected
            isoDepTag.transceive(rawCommand)
        } catch (e: IOException) {
            // Some IO problem
            byteArrayOf(0x00, 0x00)
        }
    }

    /**
     * Writes each byte as two uppercase hex digits, e.g. [10, -1] gives "0x0A 0xFF".
     */
    @SuppressLint("UnusedPrivateMember")
    private fun toHexString(bytes: ByteArray): String =
            bytes.joinToString(separator = " ") { "0x${it.toUByte().toString(16).toUpperCase().padStart(2, '0')}" }
}
