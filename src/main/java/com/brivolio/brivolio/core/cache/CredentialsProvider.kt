/*
 * Holds sign-in credentials in two fields that clear resets to empty strings.
 */
package com.brivolio.brivolio.core.cache

/**
 * Kept in memory only, never written to the preferences.
 */
class CredentialsProvider : CredentialsTempCacheInterface {
    override var userName: String = ""
    override var password: String = ""

    override fun clear() {
        userName = ""
        password = ""
    }
}
