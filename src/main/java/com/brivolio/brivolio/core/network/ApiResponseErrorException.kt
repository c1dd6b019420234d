/*
 * Carries an API failure: the parsed model, its errorCode and message, and an HTTP status, which
 * ResponseInterceptor sets to 500 for unparseable bodies.
 */
package com.brivolio.brivolio.core.network

import com.brivolio.brivolio.core.bases.ApiBaseModel
import java.io.IOException

class   ApiResponseErrorException(errorModel: ApiBaseModel, responseStatusCode: Int) : IOException() {
    // errors returned by the API, already parsed into errorModel
    val errorCode: String?
    override val message: String?
    val errorModel: ApiBaseModel
    val statusCode: Int

    /**
     * Falls back to an empty string when the model has no message.
     */
    override fun getLocalizedMessage(): String =
        errorModel.message ?: ""

    init {
        this.errorModel = errorModel
        statusCode = responseStatusCode
        errorCode = errorModel.errorCode
        message = errorModel.message
    }
}
