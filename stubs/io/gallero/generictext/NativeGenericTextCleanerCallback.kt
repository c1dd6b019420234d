// Stand-in for the scanning SDK's native text cleaner callback (outside code that can't be had).
package io.gallero.generictext

interface NativeGenericTextCleanerCallback {
    fun process(string: String): String
}
