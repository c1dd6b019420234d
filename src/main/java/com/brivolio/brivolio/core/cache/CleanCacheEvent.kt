/*
 * Each eventName is the action string of its broadcast; providers register keys under one constant
 * via registerCleanEvents.
 */
package com.brivolio.brivolio.core.cache

/**
 * Local broadcasts that decide the fate of cached keys: CleanOnLogOut removes the keys registered
 * under it, KeepOnLogOut keeps them.
 */
enum class CleanCacheEvent(val eventName: String) {
    CleanOnLogOut("com.brivolio.brivolio.CleanOnLogOut"),
    KeepOnLogOut("com.brivolio.brivolio.KeepOnLogOut")
}
