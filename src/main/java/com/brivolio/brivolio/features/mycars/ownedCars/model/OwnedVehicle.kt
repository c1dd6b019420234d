/*
 * Holds one purchased vehicle as read from JSON and works out its lock state and sale-date windows
 * from it. The private purchaseState getter combines isLockedByDifferentCustomer with a normalized
 * unlock time. isInPurchase and isAvailableToPublic each test that getter for one state. The
 * sale-date checks read saleDate.phxDate and answer differently when it is missing.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.extensions.daysLater
import com.brivolio.brivolio.core.extensions.differenceInDays
import com.brivolio.brivolio.core.extensions.isInThePast
import com.brivolio.brivolio.core.utilities.PhxDate
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.util.Date

data class OwnedVehicle(
        @SerializedName("purchaseId")
        val purchaseId: Long,
        @SerializedName("stockNumber")
        val stockNumber: Int,
        @SerializedName("vin")
        val vin: String?,
        @SerializedName("year")
        val year: Int?,
        @SerializedName("make")
        val make: String?,
        @SerializedName("model")
        val model: String?,
        @SerializedName("trim")
        val trim: String?,
        @SerializedName("packages")
        val packages: String?,
        @SerializedName("saleDate")
        val saleDate: PhxDate?,
        @SerializedName("image")
        val exteriorImage: String?,
        @SerializedName("vehicleId")
        val vehicleId: String,
        @SerializedName("vehicleUnlockDateTime")
        val vehicleUnlockDateTime: DateTime?,
        @SerializedName("isLockedByDifferentCustomer")
        val isLockedByDifferentCustomer: Boolean = false,
        var id: String = OwnedVehicleSearchKey
) {

    // A missing unlock time or one in year 9999 counts as already expired
    private val purchaseState: PurchaseState
        get() {
            val unlock = vehicleUnlockDateTime
            // A null unlock time, or one whose year reads "9999", is replaced by a time one year
            // before now, which is never after now, so it yields LOCK_EXPIRED.
            val unlockTime = if (unlock == null || unlock.year().asShortText == "9999") {
                DateTime.now().minusYears(1)
            } else {
                unlock
            }

            return when {
                // This is checked first, so the flag wins over a future unlock time, and
                // isInPurchase and isAvailableToPublic then both return false.
                isLockedByDifferentCustomer -> PurchaseState.CAR_LOCKED_ANOTHER_USER
                unlockTime != null && unlockTime.isAfterNow -> PurchaseState.CAR_LOCKED
                else -> PurchaseState.LOCK_EXPIRED
            }
        }

    fun isInPurchase(): Boolean {
        return purchaseState == PurchaseState.CAR_LOCKED
    }

    /**
     * Repeats the substitution made in purchaseState, so change both together to keep the shown
     * time in line with the state.
     */
    val unlockTime: DateTime
        get() {
            val unlock = vehicleUnlockDateTime
            return if (unlock == null || unlock.year().asShortText == "9999") {
                DateTime.now().minusYears(1)
            } else {
                unlock
            }
        }

    fun isAvailableToPublic(): Boolean {
        return purchaseState == PurchaseState.LOCK_EXPIRED
    }

    fun isIn7DaysGuarantee(): Boolean {
        return saleDate?.phxDate?.let {
            Date().differenceInDays(it) <= 7
        } ?: false
    }

    fun isPurchasedPast90Days(): Boolean {
        // A missing sale date, or a null returned by daysLater, falls through to true.
        return saleDate?.phxDate?.let {
            val dateOfRefinance = it.daysLater(90)
            dateOfRefinance?.let { date -> date.isInThePast() }
        } ?: true
    }
}
