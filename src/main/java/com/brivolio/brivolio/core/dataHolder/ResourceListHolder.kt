package com.brivolio.brivolio.core.dataHolder

/**
 * List version of ResourceHolder with the same states built only through the factories.
 */
class ResourceListHolder<T> private constructor(
    val status: HttpStatusCode,
    val data: List<T>?,
    val message: String?,
    val errorCode: String?) {
    companion object {
        /**
         * Unlike ResourceHolder.success, a success here needs a non-null list.
         */
        fun <T> success(data: List<T>): ResourceListHolder<T> {
            return ResourceListHolder(HttpStatusCode.Success, data, null, null)
        }

        /**
         * For error and notFound results errorCode defaults to an empty string, not null, and a
         * null message (an exception without one) is kept as an empty string.
         */
        fun <T> error(msg: String?, data: List<T>? = null, errorCode: String = ""): ResourceListHolder<T> {
            return ResourceListHolder(HttpStatusCode.Error, data, msg ?: "", errorCode)
        }

        fun <T> notFound(msg: String?, data: List<T>? = null, errorCode: String = ""): ResourceListHolder<T> {
            return ResourceListHolder(HttpStatusCode.NotFound, data, msg ?: "", errorCode)
        }

        fun <T> loading(data: List<T>?): ResourceListHolder<T> {
            return ResourceListHolder(HttpStatusCode.Loading, data, null, null)
        }

        fun <T> reset(data: List<T>? = null, message: String? = null): ResourceListHolder<T> {
            return ResourceListHolder(HttpStatusCode.Reset, data, null, null)
        }
    }
}
