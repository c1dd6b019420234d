/*
 * Contract for a short-lived credential holder; clear empties both fields.
 */
package com.brivolio.brivolio.core.cache

/**
 * The user name and password typed at sign in, kept only while the token request is in flight.
 */
interface CredentialsTempCacheInterface {
    var userName: String
    var password: String

    fun clear()
}
