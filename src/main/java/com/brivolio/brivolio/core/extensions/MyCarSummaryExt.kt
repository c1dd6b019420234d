/*
 * Extension functions read a MyCarSummary's status and vehiclePackageData to answer purchase-state
 * questions, format delivery text, expose warranty lists and build the MyCarsCardInfoModel for a
 * car card. The delivery helpers all read the optional fulfillment, and they return null or an
 * empty string when it or its fields are absent. deliveryOrPickupDestination hands
 * deliveryAddress's output to a geo service for geocoding. Both card builders assemble the same
 * MyCarsMiscInfo and default guarantee and registration content. They differ in how loan info is
 * added: one checks the loan for null, while the other reads the loan inside a try, adds
 * payment-schedule fields, and falls back to a card without loan info if anything throws.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsLoanInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsMiscInfo
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.tracker.model.DeliveryDestinationModel
import com.brivolio.brivolio.features.tracker.service.GeoServiceInterface
import com.brivolio.brivolio.features.warranty.OdometerMetadata
import com.brivolio.brivolio.features.warranty.WarrantyDetailsModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single

/**
 * Returns TRUE if the [MyCarSummary] is in a state of delivered.
 */
fun MyCarSummary.isDelivered(): Boolean {
    // Only PostPurchase counts here, so every other status, including OrderInProgress, returns
    // false.
    return status == VehiclePurchaseStatus.PostPurchase
}

/**
 * Returns TRUE if the [MyCarSummary] is in a state of order in progress.
 */
fun MyCarSummary.isOrderInProgress(): Boolean {
    return status == VehiclePurchaseStatus.OrderInProgress
}

fun MyCarSummary.scheduledFulfillmentDate(): String? {
    return vehiclePackageData.fulfillment?.scheduleStartDateLocal
}

fun MyCarSummary.scheduledFulfillmentTime(): String? {
    return vehiclePackageData.fulfillment?.scheduleStartTimeLocal
}

fun MyCarSummary.scheduledFulfillmentTimeZoneAbbr(): String? {
    val startTimeString = vehiclePackageData.fulfillment?.scheduleStartTimeLocal ?: return null
    // Keeps the text after the last space, so "2:00 PM EST" gives "EST". If there is no space,
    // lastIndexOf returns -1, the start index becomes 0 and the whole string comes back.
    return startTimeString.substring(startTimeString.lastIndexOf(" ") + 1)
}

fun MyCarSummary.deliveryAddress(): String {
    vehiclePackageData.fulfillment?.address?.let {
        // The street goes on the first line, and city, state and zip go space-separated on the
        // second. A missing fulfillment or address skips the let and falls through to the empty
        // string.
        return "${it.addressLine1} \n${it.city} ${it.state} ${it.zipCode}"
    }
    return ""
}

fun MyCarSummary.deliveryWindow(): String {
    val scheduleStartDate = vehiclePackageData.fulfillment?.scheduleStartDateLocal
    val scheduleStartTime = vehiclePackageData.fulfillment?.scheduleStartTimeLocal

    // Both parts must be non-empty; if either is missing the window is blank rather than
    // half-filled, otherwise they are joined by " @ ".
    return if (scheduleStartDate.isNullOrEmpty() || scheduleStartTime.isNullOrEmpty()) {
        ""
    } else {
        "$scheduleStartDate @ $scheduleStartTime"
    }
}

/**
 * The address string is geocoded as is, so a summary with no address sends the empty string from
 * deliveryAddress to the service.
 */
fun MyCarSummary.deliveryOrPickupDestination(withGeoService: GeoServiceInterface): Single<DeliveryDestinationModel> =
        withGeoService.getGeocodeInfo(deliveryAddress())

fun MyCarSummary.deliveryType(): VehicleDeliveryType? {
    return vehiclePackageData.fulfillment?.deliveryType
}

fun MyCarSummary.warrantyDetails(): List<WarrantyDetailsModel> {
    return vehiclePackageData.completeWarrantyInfo.warranties
}

fun MyCarSummary.unexpiredWarranties(): List<WarrantyDetailsModel> {
    // This and expiredWarranties split the same list on isExpired, so together they cover every
    // warranty exactly once.
    return warrantyDetails().filter { !it.isExpired }
}

fun MyCarSummary.expiredWarranties(): List<WarrantyDetailsModel> {
    return warrantyDetails().filter { it.isExpired }
}

fun MyCarSummary.odometer(): OdometerMetadata? {
    return vehiclePackageData.completeWarrantyInfo.metadata
}

fun MyCarSummary.warrantyTip(): String {
    // Reads the tip from the same metadata object that odometer returns.
    return vehiclePackageData.completeWarrantyInfo.metadata.tip
}

fun MyCarSummary.toMyCarsCardInfoModel(): MyCarsCardInfoModel {
    // This misc info is identical to the one built in the schedule-aware overload below, so a
    // change here likely belongs in both.
    val info =
        MyCarsMiscInfo(
            fulfillment = vehiclePackageData.fulfillment,
            fulfillmentDate = vehiclePackageData.fulfillmentDate,
            fulfillmentType = vehiclePackageData.fulfillmentType,
            isCartPurchase = vehiclePackageData.isCartPurchase,
            isFinanced = vehiclePackageData.isFinanced,
            isCustomerGreen = vehiclePackageData.isCustomerGreen
        )

    @Suppress("UselessCallOnNotNull")
    val loan = vehiclePackageData.loan
    // Loan info and notifications are set only when a loan exists. The else branch omits them and
    // leaves them to the constructor's defaults.
    return if (loan != null) {
        val paymentInfo = MyCarsLoanInfoModel(
            loanState = loan.loanCode,
            nextPaymentDate = loan.nextPaymentDate,
            nextPaymentAmount = loan.nextPaymentAmount,
            isPaymentPastDue = loan.isPaymentPastDue,
            pastDueDate = loan.pastDueDate,
            showLoanUnavailable = loan.showLoanUnavailable
        )
        // An overdue alert is added only when the payment is past due and the past-due date
        // carries a phxDate. That date is formatted with the pattern "MMM d", giving a month
        // abbreviation and day inside "Payment for … Overdue".
        val alerts = if (paymentInfo.isPaymentPastDue && paymentInfo.pastDueDate?.phxDate != null)
            mutableListOf("Payment for ${paymentInfo.pastDueDate!!.phxDate!!.brivolioCustomDateFormatString("MMM d")} Overdue")
        else
            mutableListOf()

        MyCarsCardInfoModel(
            vehicle = vehicle,
            purchaseStatus = status,
            deliveryStatus = deliveryStatus,
            miscInfo = info,
            loanInfo = paymentInfo,
            sevenDaysGuaranteeInfo = SevenDayGuaranteeContent.defaultValue(),
            registrationStatusInfo = RegistrationContent.defaultValue(),
            notifications = alerts
        )
    } else {
        MyCarsCardInfoModel(
            vehicle = vehicle,
            purchaseStatus = status,
            deliveryStatus = deliveryStatus,
            miscInfo = info,
            sevenDaysGuaranteeInfo = SevenDayGuaranteeContent.defaultValue(),
            registrationStatusInfo = RegistrationContent.defaultValue()
        )
    }
}


/**
 * Builds the card info including the next and the most recent uncanceled payment schedules.
 * If the loan info can't be built (e.g. no loan), the error is recorded and a card
 * without loan info and alerts is returned.
 */
fun MyCarSummary.toMyCarsCardInfoModel(paymentWithdrawSchedules: List<PaymentWithdrawScheduleModel>): MyCarsCardInfoModel {

    // Both schedules come from the same list, chosen only by the flag passed to
    // nextUncanceledSchedule; either may be null, which leaves the matching scheduled fields null.
    val nextPaymentSchedule = paymentWithdrawSchedules.nextUncanceledSchedule(false)
    val mostRecentPaymentSchedule = paymentWithdrawSchedules.nextUncanceledSchedule(true)

    val info =
            MyCarsMiscInfo(
                    fulfillment = vehiclePackageData.fulfillment,
                    fulfillmentDate = vehiclePackageData.fulfillmentDate,
                    fulfillmentType = vehiclePackageData.fulfillmentType,
                    isCartPurchase = vehiclePackageData.isCartPurchase,
                    isFinanced = vehiclePackageData.isFinanced,
                    isCustomerGreen = vehiclePackageData.isCustomerGreen
            )

    try {
        // Each loan!! throws a NullPointerException when there is no loan, and the catch below
        // turns that into a loanless card. The autopay fields come from the schedule found with
        // true, and the payment fields from the one found with false.
        val paymentInfo = MyCarsLoanInfoModel(
                loanState = vehiclePackageData.loan!!.loanCode,
                nextPaymentDate = vehiclePackageData.loan!!.nextPaymentDate,
        nextPaymentAmount = vehiclePackageData.loan!!.nextPaymentAmount,
        isPaymentPastDue = vehiclePackageData.loan!!.isPaymentPastDue,
        pastDueDate = vehiclePackageData.loan!!.pastDueDate,
        showLoanUnavailable = vehiclePackageData.loan!!.showLoanUnavailable,

                // payment Schedules state.
                scheduledAutopayAmount = mostRecentPaymentSchedule?.withdrawAmount,
                scheduledAutopayDate = mostRecentPaymentSchedule?.nextPaymentDate,
                scheduledPaymentAmount = nextPaymentSchedule?.withdrawAmount,
                scheduledPaymentDate = nextPaymentSchedule?.nextPaymentDate
        )

        // The alert rule matches the one in the overload without schedules.
        val alerts = if (paymentInfo.isPaymentPastDue && paymentInfo.pastDueDate?.phxDate != null)
            mutableListOf("Payment for ${paymentInfo.pastDueDate!!.phxDate!!.brivolioCustomDateFormatString("MMM d")} Overdue")
        else
            mutableListOf()

        return MyCarsCardInfoModel(
                vehicle = vehicle,
                purchaseStatus = status,
                deliveryStatus = deliveryStatus,
                miscInfo = info,
                loanInfo = paymentInfo,
                sevenDaysGuaranteeInfo = SevenDayGuaranteeContent.defaultValue(),
                registrationStatusInfo = RegistrationContent.defaultValue(),
                notifications = alerts
        )
    } catch (e: Exception) {
        // Any exception from the try block is recorded, including a formatting failure, not just a
        // missing loan. The fallback card then drops both loan info and overdue alerts.
        FirebaseCrashlytics.getInstance().recordException(e)
        return MyCarsCardInfoModel(
                vehicle = vehicle,
                purchaseStatus = status,
                deliveryStatus = deliveryStatus,
                miscInfo = info,
                sevenDaysGuaranteeInfo = SevenDayGuaranteeContent.defaultValue(),
                registrationStatusInfo = RegistrationContent.defaultValue()
        )

    }
}
