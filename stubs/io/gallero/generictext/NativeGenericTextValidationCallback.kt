// Stand-in for the scanning SDK's native text validation callback (outside code that can't be had).
package io.gallero.generictext

interface NativeGenericTextValidationCallback {
    fun validate(string: String): Boolean
}
