/*
 * Holds string key constants for search, vehicle and user identifiers.
 */
package com.brivolio.brivolio.core.dataHolder

object CrashConstants {
    const val SearchId = "SRP_Search_Id"
    const val VDPid = "VDP_Vehicle_Id"
    const val UserId = "User_Id"
}
