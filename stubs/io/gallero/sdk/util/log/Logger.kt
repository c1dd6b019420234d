// Stand-in for the scanning SDK's logger interface (outside code that can't be had).
package io.gallero.sdk.util.log

interface Logger {
    /** Logs the name of the calling method. */
    fun logMethod()

    fun d(tag: String, message: String)

    fun e(tag: String, message: String)

    fun logException(e: Throwable)
}
