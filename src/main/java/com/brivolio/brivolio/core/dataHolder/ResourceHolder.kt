package com.brivolio.brivolio.core.dataHolder

/**
 * The private constructor forces the factories, which fix the status each state gets.
 */
class ResourceHolder<T> private constructor(
    val status: HttpStatusCode,
    val data: T?,
    val message: String?,
    val errorCode: String?) {
    companion object {
        fun <T> success(data: T?): ResourceHolder<T> {
            return ResourceHolder(HttpStatusCode.Success, data, null, null)
        }

        /**
         * errorCode defaults to an empty string, not null, for error and notFound results, and a
         * null message (an exception without one) is kept as an empty string.
         */
        fun <T> error(msg: String?, data: T? = null, errorCode: String = ""): ResourceHolder<T> {
            return ResourceHolder(HttpStatusCode.Error, data, msg ?: "", errorCode)
        }

        fun <T> notFound(msg: String?, data: T? = null, errorCode: String = ""): ResourceHolder<T> {
            return ResourceHolder(HttpStatusCode.NotFound, data, msg ?: "", errorCode)
        }

        /**
         * Loading may carry earlier data so it can still be shown while a request runs.
         */
        fun <T> loading(data: T?): ResourceHolder<T> {
            return ResourceHolder(HttpStatusCode.Loading, data, null, null)
        }

        fun <T> reset(data: T? = null, message: String? = null): ResourceHolder<T> {
            return ResourceHolder(HttpStatusCode.Reset, data, null, null)
        }
    }
}
