/*
 * Request states with codes; Loading 0 and Reset -1 aren't HTTP statuses.
 */
package com.brivolio.brivolio.core.dataHolder

enum class HttpStatusCode(val code: Int) {
    Success(200),
    Error(400),
    NotFound(404),
    ServerError(500),
    Loading(0),
    Reset(-1)
}
