/*
 * Keeps a list of cleanable observers and, on logoutClean, calls onLogoutCleaning on each in the
 * order added; an observer added twice is called twice.
 */
package com.brivolio.brivolio.core.interfaces

class LogoutObservers: LogoutObserversInterface {
    private val observers: MutableList<LogoutCleanableInterface> = mutableListOf<LogoutCleanableInterface>()

    override fun addLogoutObserver(observer: LogoutCleanableInterface) {
        observers.add(observer)
    }

    override fun removeLogoutObserver(observer: LogoutCleanableInterface) {
        observers.remove(observer)
    }

    override fun logoutClean() {
        for (lci in observers) {
            lci.onLogoutCleaning()

        }
    }
}
