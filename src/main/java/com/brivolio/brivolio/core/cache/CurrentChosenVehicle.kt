/*
 * Holds the owned cars and the chosen car in memory, shared app-wide through one lazily created
 * instance that serves several narrow interfaces. Callers fill the list with saveAllOwnedCars and
 * pick a car with selectCurrentCar; currentVehicleSummary resolves that id against the list and
 * otherwise falls back to the first car whose order is not in progress, remembering its id. List
 * order matters because the first match wins. A local logout broadcast clears the list and both
 * ids, but not the canceled car.
 */
package com.brivolio.brivolio.core.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.extensions.isOrderInProgress
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.atomic.AtomicBoolean

class CurrentChosenVehicle private constructor(): CurrentChosenVehicleInterface, OwnedCarsInterface, SelectCurrentCarInterface,
    MostRecentPurchasedCarInterface, VehicleInPurchaseInterface {
    private lateinit var messageReceiver: BroadcastReceiver

    /**
     * Order is kept exactly as passed to saveAllOwnedCars.
     */
    private val ownedCars: MutableList<MyCarSummary> = mutableListOf()
    
    private var lastSelectedVehicleId: String? = null
    private var currentSelectedVehicleId: String? = null
    private var canceledCar: MyCarSummary? = null

    override fun currentVehicleSummary(): MyCarSummary? {
        return currentSelectedVehicleId?.let {
            // If the stored id matches no saved car, the selection moves to the fallback car, or
            // becomes null when none exists.
            ownedCars.find { it.vehicle.vehicleId == currentSelectedVehicleId }
                ?: getMostRecentlyPurchasedCar().also { currentSelectedVehicleId = it?.vehicle?.vehicleId }
        } ?: run {
            getMostRecentlyPurchasedCar().also { currentSelectedVehicleId = it?.vehicle?.vehicleId }
        }
    }

    override fun isCarSelectionChanged(): Boolean {
        // With nothing selected this reports a change; otherwise it compares with the id held
        // before the last selectCurrentCar. Example: selecting A then B gives last A and current
        // B, so true; selecting B again gives last B and current B, so false.
        return currentSelectedVehicleId?.run { lastSelectedVehicleId != currentSelectedVehicleId } ?: true
    }

    override fun showLoanUnavailable(): Boolean =
        currentVehicleSummary()?.vehiclePackageData?.loan?.showLoanUnavailable ?: false

    /**
     * Unlike the private fallback, this returns the first car even when its order is in progress.
     */
    override fun mostRecentPurchasedCar(): MyCarSummary? = getAllOwnedCars().firstOrNull()

    override fun getAllOwnedCars(): List<MyCarSummary> = ownedCars

    override fun saveAllOwnedCars(cars: List<MyCarSummary>) {
        ownedCars.clear()
        ownedCars.addAll(cars)
    }

    override fun selectCurrentCar(vehicleId: String) {
        lastSelectedVehicleId = currentSelectedVehicleId
        currentSelectedVehicleId = vehicleId
    }

    override val vehicleInPurchase: MyCarSummary? get() {
        var exceptionMessage: String
        ownedCars.forEach {
            try {
                // Returns the first car in list order with the in-progress status; a failure
                // reading one car's status is logged and the loop moves on to the next car.
                if (it.status.status == VehiclePurchaseStatus.OrderInProgress.status) {
                    return it
                }
            } catch (exception: NullPointerException) {
                exceptionMessage = "NullPointerException"
                FirebaseCrashlytics.getInstance().log("CurrentChosenVehicle.kt exception: $exceptionMessage at get status from car: $it")
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().log("The car is: {$it}, and the exception message: ${exception.message}")
            }
        }

        return null
    }

    override fun cancelVehicleInPurchase() {
        // The first in-progress car is kept for getCanceledVehicle before every in-progress car is
        // removed from the list.
        canceledCar = ownedCars.firstOrNull { it.status.status == VehiclePurchaseStatus.OrderInProgress.status }
        ownedCars.removeAll { it.status.status == VehiclePurchaseStatus.OrderInProgress.status }
    }

    override fun getCanceledVehicle(): MyCarSummary? = canceledCar

    private fun getMostRecentlyPurchasedCar(): MyCarSummary? {
        if (ownedCars.isEmpty()) return null

        return ownedCars.firstOrNull { !it.isOrderInProgress() } ?: run { null }
    }

    private fun clearAllChosenVehicleInfo() {
        ownedCars.clear()
        lastSelectedVehicleId = null
        currentSelectedVehicleId = null
    }

    private fun registerOnLogoutEvent() {
        messageReceiver = object : BroadcastReceiver()  {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.action == CleanCacheEvent.CleanOnLogOut.eventName) {
                    clearAllChosenVehicleInfo()
                }
            }
        }
        val filter: IntentFilter = IntentFilter()
        filter.addAction(CleanCacheEvent.CleanOnLogOut.eventName)
        LocalBroadcastManager.getInstance(ConsumerApplication.me).registerReceiver(
            messageReceiver,
            filter
        )
    }

    companion object {
        private val initialized = AtomicBoolean(false)
        private lateinit var singleton: CurrentChosenVehicle

        fun instance(): CurrentChosenVehicle {
            // getAndSet flips the flag on the first call, so construction and receiver
            // registration happen once.
            return if (!initialized.getAndSet(true)) {
                singleton = CurrentChosenVehicle()
                singleton.registerOnLogoutEvent()
                singleton
            } else {
                singleton
            }
        }
    }
}
