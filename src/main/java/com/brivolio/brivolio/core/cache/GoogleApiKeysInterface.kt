/*
 * Declares three getters, each returning one key string for a Google service.
 */
package com.brivolio.brivolio.core.cache

interface GoogleApiKeysInterface {
    fun getGoogleGeocodeKey():String
    fun getGoogleDirectionKey():String
    fun getGoogleDistanceKey():String
}
