/*
 * Checks MyCarsLoanInfoModel's reminder texts and which RegistrationStatus values show
 * registration, on plain objects. The reminder test fills a loan's fields step by step, so each
 * half of a reminder is shown to be required.
 */
package com.brivolio.brivolio.features.mycars.ownedCars

import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsLoanInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatus
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Locale

/** The rules of a delivered car's card: its loan payment reminders and whether registration shows. */
class MyCarsRulesTest {

    private fun loan() = MyCarsLoanInfoModel(null, null, null, false, null)
    /**
     * Wraps a parsed DateTime in a PhxDateTime, the type the loan's scheduled dates hold.
     */
    private fun at(text: String) = PhxDateTime().apply { phxDateTime = DateTime(text) }

    @Test
    fun aReminderNeedsBothTheAmountAndTheDateAndAutopayDependsOnEnrollmentOnly() {
        // The expected texts assume US formatting: "$", comma grouping and "Feb 9".
        Locale.setDefault(Locale.US)
        val loan = loan().apply { scheduledPaymentAmount = 412.5; scheduledAutopayDate = at("2024-03-05T09:00:00"); isAutopayEligible = true }
        assertNull(loan.nextOneTimePaymentReminder())
        assertNull(loan.nextAutopayPaymentReminder())
        // Eligible, yet autopay is not on.
        assertFalse(loan.isAutopayOn())

        loan.scheduledPaymentDate = at("2024-02-09T09:00:00")
        loan.scheduledAutopayAmount = 1250.0
        assertEquals("Payment of $412.50 is scheduled for Feb 9.", loan.nextOneTimePaymentReminder())
        // 1250.0 is grouped and given two decimals.
        assertEquals("Auto Pay of $1,250.00 is scheduled for Mar 5.", loan.nextAutopayPaymentReminder())
    }

    @Test
    fun registrationShowsOnlyOnceTheCarIsInTheRegistrationProcess() {
        // filter keeps the enum's declaration order, so this list also fixes the order of those
        // five.
        assertEquals(listOf(RegistrationStatus.RECEIVED, RegistrationStatus.PENDING, RegistrationStatus.SUBMITTED_TO_DMV,
            RegistrationStatus.COMPLETED, RegistrationStatus.ACTION_REQUIRED),
            RegistrationStatus.values().filter { it.shouldShowRegistrationInfo() })
    }
}
