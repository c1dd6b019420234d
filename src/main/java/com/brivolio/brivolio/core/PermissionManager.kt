/*
 * Implements permission requests with Dexter, wrapping its listener callbacks in an RxJava Single.
 * A grant ends in success with true, and a denial ends in an error carrying a SecurityException.
 * Single.create runs the check per subscription, so subscribing twice asks twice. The phone call
 * chains the dial onto that success.
 */
package com.brivolio.brivolio.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import io.reactivex.Single

class PermissionManager : PermissionHandlerInterface {

    override fun handleLocationPermission(activity: Activity): Single<Boolean> =
        requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE is
     * requested first.
     */
    override fun handlePhoneCall(activity: Activity, phoneNumber: String): Single<Boolean> =
        requestPermission(activity, Manifest.permission.CALL_PHONE).doOnSuccess {
            // The number is appended after tel: as given.
            activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
        }

    override fun handleWriteToExternalStorage(activity: Activity): Single<Boolean> =
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The user is asked only when the permission is not granted yet; after a denial the system
     * may show its rationale, and the request goes on.
     */
    private fun requestPermission(activity: Activity, permission: String): Single<Boolean> =
        Single.create { emitter ->
            Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        // The Single only ever succeeds with true, so subscribers can ignore the
                        // value.
                        emitter.onSuccess(true)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // The message names the permission, e.g. android.permission.CALL_PHONE was
                        // denied.
                        emitter.onError(SecurityException("$permission was denied"))
                    }

                    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                        // Dexter waits for this call before going on; without it neither grant nor
                        // denial arrives and the Single never ends.
                        token?.continuePermissionRequest()
                    }
                })
                .check()
        }
}
