package io.gallero.sdk.util.log

/**
 * Global provider of the [Logger] instance.
 */
object LoggerProvider {
    /**
     * Global [Logger] instance.
     * You can assign your own instance of the `Logger` to this property.
     */
    @JvmStatic
    @get:JvmName("logger")
    var logger: Logger = StubLogger()

    @JvmStatic
    fun getLogger(): Logger = logger
}
