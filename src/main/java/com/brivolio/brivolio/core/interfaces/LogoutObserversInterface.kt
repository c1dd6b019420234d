package com.brivolio.brivolio.core.interfaces

/**
 * Registry contract for logout cleanup; LogoutObservers is the list-backed implementation.
 */
interface LogoutObserversInterface {
    // create => add => signout => logoutClean calls onLogoutCleaning on every added observer
    fun addLogoutObserver(observer: LogoutCleanableInterface)

    // only use when the observer is being rendered useless, so such an object is able to be garbage collected
    fun removeLogoutObserver(observer: LogoutCleanableInterface)

    fun logoutClean()
}
