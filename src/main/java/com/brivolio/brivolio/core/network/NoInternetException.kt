/*
 * IOException with a fixed message, thrown when connectivity checks fail.
 */
package com.brivolio.brivolio.core.network

import java.io.IOException

class NoInternetException : IOException() {
    override val message: String
        get() = "No Internet Connection."
}
