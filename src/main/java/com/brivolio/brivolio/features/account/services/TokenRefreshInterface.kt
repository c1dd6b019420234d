/*
 * Synchronous token refresh contract; implementations return the response directly rather than a
 * Single.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.AuthResponse

interface TokenRefreshInterface {

    fun refreshToken(): AuthResponse
}
