/*
 * Fetches the device's last known location once as an RxJava Single. lastKnow builds an instance
 * whose Google API client connects immediately; onConnected asks the fused provider for the last
 * location and pushes it into a BehaviorSubject, and every other callback ends the subject with
 * completion or an error. The Single derived from that subject succeeds only when one location was
 * emitted before completion, and a subscription made in init disconnects the client once the
 * subject terminates.
 */
package com.brivolio.brivolio.core.dataHolder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class LocationSingle private constructor(
    private val context: Context)
    : ConnectionCallbacks, OnConnectionFailedListener {
    private val behaviorSubject: BehaviorSubject<Location> = BehaviorSubject.create<Location>()
    private val googleApiClient: GoogleApiClient

    init {
        googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
        // The client is disconnected as soon as the subject ends, with an error or a completion.
        behaviorSubject.subscribe({ }, { googleApiClient.disconnect() }, { googleApiClient.disconnect() })
        googleApiClient.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        // Without coarse location permission the subject completes empty, which singleOrError
        // turns into a NoSuchElementException for the caller.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
            fusedLocationProviderClient.lastLocation.addOnSuccessListener {
                if(it != null) {
                    behaviorSubject.onNext(it)
                    behaviorSubject.onComplete()
                } else {
                    // A null last location is recorded to Crashlytics and then delivered as an
                    // error, so callers never receive a null.
                    FirebaseCrashlytics.getInstance().recordException(Exception("LocationSingle: Received null location!"))
                    behaviorSubject.onError(Exception("LocationSingle: Received null location!"))
                }
            }.addOnFailureListener { behaviorSubject.onError(it) }
        } else behaviorSubject.onComplete()
    }

    override fun onConnectionSuspended(i: Int) {
        // A suspended connection ends the stream without a value, giving the same empty-source
        // error as a missing permission.
        behaviorSubject.onComplete()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        FirebaseCrashlytics.getInstance().recordException(Exception("LocationSingle: Could not connect to Google API client!"))
        behaviorSubject.onError(Exception("LocationSingle: Could not connect to Google API client!"))
    }

    companion object {
        fun lastKnow(context: Context): Single<Location> {
            val locationSingle = LocationSingle(context)
            // subscribeOn affects only subscription; the client was already connected by the
            // constructor.
            val outStream = locationSingle.behaviorSubject.singleOrError().subscribeOn(Schedulers.io())

            return outStream
        }
    }
}
