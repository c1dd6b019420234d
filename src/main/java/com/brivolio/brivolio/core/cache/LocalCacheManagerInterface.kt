/*
 * Lets callers attach key names to a CleanCacheEvent, or detach them, singly or as a list, so that
 * an implementation can act on them when that event occurs.
 */
package com.brivolio.brivolio.core.cache

interface LocalCacheManagerInterface {

    fun registerCleanEvents(event: CleanCacheEvent, keyNames: List<String>)

    fun registerCleanEvent(event: CleanCacheEvent, keyName: String)

    fun unregisterCleanEvents(event: CleanCacheEvent, keyNames: List<String>)

    fun unregisterCleanEvent(event: CleanCacheEvent, keyName: String)
}
