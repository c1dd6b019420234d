/*
 * Carries a token response that Gson fills from snake_case JSON keys; emptyAuth gives a blank
 * instance.
 */
package com.brivolio.brivolio.features.account.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("id_token") val id_token: String?,
    @SerializedName("access_token") val access_token: String,
    @SerializedName("expires_in") val expires_in: Int,
    @SerializedName("token_type") val token_type: String,
    @SerializedName("refresh_token") val refresh_token: String
) {
    companion object {
        /**
         * Blank value with a null id token, empty strings and zero expiry, so it holds no usable
         * token.
         */
        fun emptyAuth(): AuthResponse {
            return AuthResponse(null, "", 0, "", "")
        }
    }
}
