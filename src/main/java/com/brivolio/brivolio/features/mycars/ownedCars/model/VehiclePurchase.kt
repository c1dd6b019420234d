/*
 * Holds one vehicle purchase as Gson parses it and derives its purchase state from step
 * completion, lock owner and unlock time. isInPurchase relies on getPurchaseState, which can
 * overwrite vehicleUnlockDateTime, so calling either may change the stored time.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class VehiclePurchase(
    @SerializedName("purchaseId") val purchaseId: Long,
    @SerializedName("stockNumber") val stockNumber: Int,
    @SerializedName("vin") val vin: String?,
    @SerializedName("year") val year: Int?,
    @SerializedName("make") val make: String = "",
    @SerializedName("model") val model: String =  "",
    @SerializedName("trim") val trim: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("thumbnailImage") val thumbnailImage: String?,
    @SerializedName("interiorImage") val interiorImage: String?,
    @SerializedName("exteriorImage") val exteriorImage: String?,
    @SerializedName("allStepsCompleted") var allStepsCompleted: Boolean?,
    @SerializedName("vehicleUnlockDateTime") var vehicleUnlockDateTime: DateTime = DateTime.now().minusYears(1),
    @SerializedName("isLockedByDifferentCustomer")  val isLockedByDifferentCustomer: Boolean = false,
    @SerializedName("vehicleId") val vehicleId: String
) {

    /**
     * True only when the steps are not all done and no other customer holds the lock, and the
     * unlock time is still ahead.
     */
    fun isInPurchase(): Boolean =
        getPurchaseState() == PurchaseState.CAR_LOCKED

    /**
     * Completion wins over any lock; the unlock-time sentinel is checked before the other-customer
     * flag.
     */
    fun getPurchaseState(): PurchaseState {
        return when {
            allStepsCompleted == true ->
                PurchaseState.PURCHASE_EXECUTED

            // A missing or placeholder unlock time is replaced with a date in the past
            vehicleUnlockDateTime == null || vehicleUnlockDateTime.year().asShortText == "9999" -> {
                // With the time reset a year back, isAfterNow below is false, so this branch gives
                // only CAR_LOCKED_ANOTHER_USER or LOCK_EXPIRED; for example, year 9999 with no
                // other-customer lock gives LOCK_EXPIRED.
                vehicleUnlockDateTime = DateTime.now().minusYears(1)
                if (isLockedByDifferentCustomer)
                    PurchaseState.CAR_LOCKED_ANOTHER_USER
                else if (vehicleUnlockDateTime.isAfterNow)
                    PurchaseState.CAR_LOCKED
                else
                    PurchaseState.LOCK_EXPIRED
            }

            isLockedByDifferentCustomer ->
                PurchaseState.CAR_LOCKED_ANOTHER_USER

            // With a real unlock time, one an hour ahead gives CAR_LOCKED and one already past
            // gives LOCK_EXPIRED.
            vehicleUnlockDateTime.isAfterNow ->
                PurchaseState.CAR_LOCKED

            else ->
                PurchaseState.LOCK_EXPIRED
        }
    }
}
