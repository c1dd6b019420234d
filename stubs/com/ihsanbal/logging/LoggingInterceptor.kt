// Stand-in for the LoggingInterceptor library (not served here): an OkHttp interceptor that adds
// headers to every request and, when loggable, logs requests and responses through okhttp3's
// logging-interceptor, request lines under one tag and response lines under another.
package com.ihsanbal.logging

import android.util.Log
import java.util.concurrent.Executor
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

enum class Level(internal val httpLevel: HttpLoggingInterceptor.Level) {
    NONE(HttpLoggingInterceptor.Level.NONE),
    BASIC(HttpLoggingInterceptor.Level.BASIC),
    HEADERS(HttpLoggingInterceptor.Level.HEADERS),
    BODY(HttpLoggingInterceptor.Level.BODY)
}

fun interface Logger {
    fun log(level: Int, tag: String, msg: String)
}

class LoggingInterceptor private constructor(builder: Builder) : Interceptor {
    // Copied, so a builder changed after build() leaves this interceptor as it was.
    private val loggable = builder.loggable && builder.level != Level.NONE
    private val priority = builder.priority
    private val requestTag = builder.requestTag
    private val responseTag = builder.responseTag
    private val headers = builder.headers.toList()
    private val logger = builder.logger
    private val executor = builder.executor
    /** Whether the current thread's call has reached its response, whose lines the logger then gets. */
    private val responding = ThreadLocal<Boolean>()
    private val httpLogging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { line -> log(line) })
        .setLevel(builder.level.httpLevel)

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        headers.forEach { (name, value) -> requestBuilder.addHeader(name, value) }
        val request = requestBuilder.build()
        if (!loggable) return chain.proceed(request)
        responding.set(false)
        return httpLogging.intercept(object : Interceptor.Chain by chain {
            override fun request() = request
        })
    }

    private fun log(line: String) {
        if (line.startsWith("<--")) responding.set(true)
        val tag = if (responding.get() == true) responseTag else requestTag
        val write = Runnable {
            logger?.log(priority, tag, line) ?: Log.println(priority, tag, line)
        }
        executor?.execute(write) ?: write.run()
    }

    class Builder {
        internal var loggable = false
        internal var level = Level.BASIC
        internal var priority = Log.INFO
        internal var requestTag = "LoggingI"
        internal var responseTag = "LoggingI"
        internal val headers = linkedMapOf<String, String>()
        internal var logger: Logger? = null
        internal var executor: Executor? = null

        fun loggable(isLoggable: Boolean) = apply { loggable = isLoggable }
        fun setLevel(level: Level) = apply { this.level = level }
        /** The android.util.Log priority of the lines, such as Log.INFO (4). */
        fun log(priority: Int) = apply { this.priority = priority }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun addHeader(name: String, value: String) = apply { headers[name] = value }
        fun logger(logger: Logger) = apply { this.logger = logger }
        fun executor(executor: Executor) = apply { this.executor = executor }
        fun build() = LoggingInterceptor(this)
    }
}
