/*
 * Pulls a readable message and an error code out of a Retrofit HttpException by parsing its error
 * body as JSON. Each property parses the body on its own and falls back to the exception's
 * localized message or null. Any parsing failure is swallowed, so callers never get an exception.
 */
package com.brivolio.brivolio.core.extensions

import org.json.JSONObject

import retrofit2.HttpException

val Throwable.httpMessage: String get() {
    try {
        if (this is HttpException) {
            return if (this.response()?.errorBody() != null) {
                // A non-JSON body makes JSONObject throw, and the catch turns that into the
                // fallback.
                val jObjError = JSONObject(this.response()?.errorBody()?.string())
                jObjError.optString("message", this.localizedMessage)
            } else
                this.localizedMessage
        }
    } catch (e: Exception) {
        return this.localizedMessage
    }
    return this.localizedMessage
}

val Throwable.httpErrorCode: String? get() {
    try {
        if (this is HttpException) {
            return if (this.response()?.errorBody() != null) {
                val jObjError = JSONObject(this.response()?.errorBody()?.string())
                // With null as the fallback, a body without an errorCode key yields null.
                jObjError.optString("errorCode", null)
            } else null
        }
    } catch (e: Exception) {
        return null
    }
    return null
}
