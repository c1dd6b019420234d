/*
 * Checks the card model's rules directly on MyCarsCardInfoModel values from a local builder that
 * fixes the vehicle and varies only status, guarantee, green flag, fulfillment type, date and
 * loan. The mode tests show the order of precedence, and the notification test mutates one card's
 * list between assertions.
 */
package com.brivolio.brivolio.features.mycars

import com.brivolio.brivolio.features.mycars.ownedCars.model.FulfillmentType
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsLoanInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsMiscInfo
import com.brivolio.brivolio.features.mycars.ownedCars.model.OPDCardMode
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeStatus
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus.OrderPlaced
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus.PostPurchase
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which banner a car's card in My Cars shows for its purchase state, and its loan notifications. */
class PurchaseCardRulesTest {
    /**
     * Active and not expired; the second argument is the expired flag that copy flips below.
     */
    private val activeGuarantee = SevenDayGuaranteeContent(SevenDayGuaranteeStatus.ACTIVE, false, 5, null)

    /**
     * Defaults give a pickup dated today, the default guarantee and no loan.
     */
    private fun card(status: VehiclePurchaseStatus, guarantee: SevenDayGuaranteeContent = SevenDayGuaranteeContent.defaultValue(),
                     green: Boolean? = null, type: FulfillmentType? = FulfillmentType.Pickup, date: Date? = Date(),
                     loan: MyCarsLoanInfoModel? = null) =
        MyCarsCardInfoModel(OwnedVehicle(5002, 3002, null, 2021, "Toyota", "RAV4", null, null, null, null, "v-5002", null),
            status, null, MyCarsMiscInfo(null, date, type, false, false, green), guarantee, RegistrationContent.defaultValue(), loan)

    @Test
    fun aPlacedOrderShowsTheActiveGuaranteeFirstThenTheGreenCongratsThenItsSchedule() {
        // An active guarantee wins even for a green customer.
        assertEquals(OPDCardMode.In7DayPurchasePeriod, card(OrderPlaced, activeGuarantee, green = true).getOPDMode())
        // Once it has expired, the green flag decides.
        assertEquals(OPDCardMode.GreenCustomer, card(OrderPlaced, activeGuarantee.copy(expired = true), green = true).getOPDMode())
        assertEquals(OPDCardMode.Scheduled, card(OrderPlaced, green = false).getOPDMode())
        // Without a scheduled date there is no mode at all.
        assertNull(card(OrderPlaced, date = null).getOPDMode())
        assertNull(card(PostPurchase, activeGuarantee, green = true).getOPDMode())
    }

    @Test
    fun aDirectTransferIsScheduledAsADelivery() {
        // The prefix follows the fulfillment type: Direct reads as a delivery, the default Pickup
        // as a pickup.
        assertTrue(card(OrderPlaced, type = FulfillmentType.Direct).miscInfo.formattedScheduledDateText()!!.startsWith("DELIVERY SCHEDULED "))
        assertTrue(card(OrderPlaced).miscInfo.formattedScheduledDateText()!!.startsWith("PICKUP SCHEDULED "))
    }

    @Test
    fun onlyAPastDueLoanShowsItsNotificationsOneAloneOrElseTheirCount() {
        val overdue = "Payment for Feb 9 Overdue"
        // The loan's fourth argument is false here, and a notification does not make the text
        // appear.
        assertNull(card(PostPurchase, loan = MyCarsLoanInfoModel(null, null, null, false, null)).apply { notifications += overdue }.notificationsText())

        val car = card(PostPurchase, loan = MyCarsLoanInfoModel(null, null, null, true, null))
        // Past due but with an empty list, there is still nothing to show.
        assertNull(car.notificationsText())
        car.notifications += overdue
        assertEquals(overdue, car.notificationsText())
        car.notifications += "Payment for Mar 9 Overdue"
        // Two or more collapse into a count.
        assertEquals("2 Notifications", car.notificationsText())
    }
}
