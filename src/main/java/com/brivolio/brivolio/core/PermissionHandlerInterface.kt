/*
 * Contract for asking runtime permissions, with each answer delivered as a Single tied to the
 * asking activity.
 */
package com.brivolio.brivolio.core

import android.app.Activity
import io.reactivex.Single

/**
 * Asks for a runtime permission where a job needs it. Each Single succeeds once the permission is
 * granted and fails when the user denies it.
 */
interface PermissionHandlerInterface {
    /**
     * PermissionManager implements this with the fine location permission.
     */
    fun handleLocationPermission(activity: Activity): Single<Boolean>

    /** Places the call to phoneNumber once the permission is granted. */
    fun handlePhoneCall(activity: Activity, phoneNumber: String): Single<Boolean>

    fun handleWriteToExternalStorage(activity: Activity): Single<Boolean>
}
