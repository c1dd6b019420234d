/*
 * Wraps a failure text; the no-argument IOException leaves super.message null, adding nothing.
 */
package com.brivolio.brivolio.core.network

import java.io.IOException

class ApiResponseGenericException (errorMessage: String? = "") : IOException() {
    val errorMessage: String?

    override val message: String
        get() = "$errorMessage${super.message ?: ""}"

    init {
        this.errorMessage = errorMessage
    }
}
