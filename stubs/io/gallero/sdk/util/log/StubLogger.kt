// Stand-in for the scanning SDK's silent logger (outside code that can't be had): the default of
// LoggerProvider, which logs nothing.
package io.gallero.sdk.util.log

class StubLogger : Logger {
    override fun logMethod() {}

    override fun d(tag: String, message: String) {}

    override fun e(tag: String, message: String) {}

    override fun logException(e: Throwable) {}
}
