/*
 * Wraps the Auth0 JWT parser so that a bad token becomes null. Also checks whether a token's
 * expiry falls within a given number of seconds.
 */
package com.brivolio.brivolio.core.utilities

import android.util.Log
import com.auth0.android.jwt.JWT
import java.util.Date

class BrivolioJWT {
    companion object {

        fun decode(token: String): JWT? {
            return try {
                JWT(token)
            } catch (e: Exception) {
                Log.d("JWT", "JWT token invalid")
                return null
            }
        }

        fun isAccessTokenExpiringInCertainTime(token: String, expiringIn: Long): Boolean {
            val jwt = BrivolioJWT.decode(token)


            // If the token cannot be decoded or has no expiry, the expiry counts as 0 and the
            // result is true. An expiry 600 seconds away with expiringIn 300 gives false.
            val timeUntilExpiresInSeconds: Long = (jwt?.expiresAt?.time ?: 0L).div(1000).minus(Date().time.div(1000))

            // this is in seconds
            return timeUntilExpiresInSeconds < expiringIn
        }
    }
}
