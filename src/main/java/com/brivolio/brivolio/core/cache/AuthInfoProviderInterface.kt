/*
 * Contract for the stored tokens and user id, plus the logged-in test.
 */
package com.brivolio.brivolio.core.cache

/**
 * The signed-in user's tokens and id.
 */
interface AuthInfoProviderInterface {
    var access_token: String
    var refresh_token: String
    var user_id: String

    fun isLoggedIn(): Boolean
}
