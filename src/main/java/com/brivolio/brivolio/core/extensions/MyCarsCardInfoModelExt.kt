/*
 * Merges loan schedules, autopay eligibility, seven-day-guarantee and registration data into an
 * existing MyCarsCardInfoModel. Each function changes the receiver in place and returns it, so
 * calls can be chained. Schedule selection is delegated to nextUncanceledSchedule, and the other
 * functions copy fields one by one into nested objects that already exist.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.loan.model.responseModels.EligibilityModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeContent

/**
 * Picks the earliest uncanceled recurring schedule for the autopay fields and the earliest
 * uncanceled one-off schedule for the manual-payment fields. When neither kind exists, the four
 * fields are overwritten with null. Nothing is written when loanInfo is null.
 */
fun MyCarsCardInfoModel.editPaymentWithdrawSchedules(
    paymentWithdrawSchedules: List<PaymentWithdrawScheduleModel>
) = this.apply {
    val nextAutopaySchedule = paymentWithdrawSchedules.nextUncanceledSchedule(true)
    val nextManualSchedule = paymentWithdrawSchedules.nextUncanceledSchedule(false)
    loanInfo?.apply {
        this.scheduledAutopayAmount = nextAutopaySchedule?.withdrawAmount
        this.scheduledAutopayDate = nextAutopaySchedule?.nextPaymentDate
        this.scheduledPaymentAmount = nextManualSchedule?.withdrawAmount
        this.scheduledPaymentDate = nextManualSchedule?.nextPaymentDate
    }
    // The overdue message is built only when the past-due date has a phxDate and isPaymentPastDue
    // is true. The date is formatted with the pattern "MMM d".
    val pastDue = loanInfo?.pastDueDate?.phxDate?.let {
        if (loanInfo?.isPaymentPastDue == true) {
            "Payment for ${it.brivolioCustomDateFormatString("MMM d")} Overdue"
        } else null
    }
    // This appends without checking for an existing message, so calling the function twice on the
    // same model adds the overdue notice twice.
    pastDue?.also { past -> notifications.add(past) }
}

fun MyCarsCardInfoModel.editAutopayEligibility(
    eligibility: EligibilityModel
) = this.apply {
    // Both flags are written only when loanInfo is non-null; otherwise the eligibility result is
    // dropped.
    loanInfo?.apply {
        loanInfo?.isAutopayEligible = eligibility.isEligible
        loanInfo?.isAutopayEnrolled = eligibility.isEnrolled
    }
}

/**
 * Copies four fields into the existing sevenDaysGuaranteeInfo object rather than replacing the
 * object.
 */
fun MyCarsCardInfoModel.edit7DaysGuaranteeInfo(
    sevenDayGuaranteeModel: SevenDayGuaranteeContent,
) = this.apply {
    sevenDaysGuaranteeInfo.expired = sevenDayGuaranteeModel.expired
    sevenDaysGuaranteeInfo.daysLeft = sevenDayGuaranteeModel.daysLeft
    sevenDaysGuaranteeInfo.expirationDate = sevenDayGuaranteeModel.expirationDate
    sevenDaysGuaranteeInfo.status = sevenDayGuaranteeModel.status
}

/**
 * Copies every registration field from the response into the existing registrationStatusInfo
 * object.
 */
fun MyCarsCardInfoModel.editRegistrationStatusInfo(
    registrationStatus: RegistrationContent,
) = this.apply {
    registrationStatusInfo.completed = registrationStatus.completed
    registrationStatusInfo.completedOn = registrationStatus.completedOn
    registrationStatusInfo.daysLeft = registrationStatus.daysLeft
    registrationStatusInfo.hasTrackingInformation = registrationStatus.hasTrackingInformation
    registrationStatusInfo.trackingInformation = registrationStatus.trackingInformation
    registrationStatusInfo.isSelfRegistered = registrationStatus.isSelfRegistered
    registrationStatusInfo.extendedTOPDocument = registrationStatus.extendedTOPDocument
    registrationStatusInfo.status = registrationStatus.status
}
