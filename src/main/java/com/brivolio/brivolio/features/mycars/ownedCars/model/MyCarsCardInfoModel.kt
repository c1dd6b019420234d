/*
 * Bundles an owned vehicle's purchase, delivery, guarantee, registration and loan data and derives
 * what its card shows. The mode, loan state, notification text and delivered label are computed on
 * each read, so changes to the var fields take effect on the next call.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState

data class MyCarsCardInfoModel(
    val vehicle: OwnedVehicle,
    val purchaseStatus: VehiclePurchaseStatus,
    val deliveryStatus: VehicleDeliveryStatus?,
    val miscInfo: MyCarsMiscInfo,
    var sevenDaysGuaranteeInfo: SevenDayGuaranteeContent,
    var registrationStatusInfo: RegistrationContent,
    val loanInfo: MyCarsLoanInfoModel? = null,
    var notifications: MutableList<String> = ArrayList()
) {

    /**
     * Priority order: an unexpired active guarantee beats a green customer; otherwise a missing
     * fulfillment type or date gives no mode.
     */
    fun getOPDMode(): OPDCardMode? {
        if (purchaseStatus != VehiclePurchaseStatus.OrderPlaced) return null

        return if (!sevenDaysGuaranteeInfo.expired && sevenDaysGuaranteeInfo.status == SevenDayGuaranteeStatus.ACTIVE)
            OPDCardMode.In7DayPurchasePeriod
        else if(miscInfo.isCustomerGreen == true)
            OPDCardMode.GreenCustomer
        else if(miscInfo.fulfillmentType == null || miscInfo.fulfillmentDate == null)
            null
        else
            OPDCardMode.Scheduled
    }

    val currentLoanState: LoanState? get() = loanInfo?.loanState

    val isLoanActive get() = currentLoanState != null

    /**
     * Text shows only when payment is past due; three notifications give "3 Notifications", while
     * one gives its own text.
     */
    fun notificationsText(): String? {
        return if (loanInfo?.isPaymentPastDue == true)
            if (notifications.size == 1)
                notifications[0]
            else if (notifications.size > 1)
                notifications.size.toString() + " Notifications"
            else
                null
        else
            null
    }

    fun deliveredText(): String? {
        // No sale date or phxDate means no label.
        val phxDate = vehicle.saleDate?.phxDate ?: return null

        return "DELIVERED " + phxDate.brivolioCustomDateFormatString("MM/dd")
    }
}
