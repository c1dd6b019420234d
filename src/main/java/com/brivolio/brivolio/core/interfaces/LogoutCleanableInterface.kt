package com.brivolio.brivolio.core.interfaces

/**
 * Implemented by any object that must drop user state when logoutClean runs.
 */
interface LogoutCleanableInterface {
    // whenever a new object is created that should be valled when a user is cleared, the object should attach itself to this pattern
    // then the list of observer objects would be sent this call
    fun onLogoutCleaning()
}
