/*
 * Checks what the document hub shows after the income and address questions. The server marks both
 * requirements with status 2, and the hub lists both pay stubs and the address item. Each
 * assertNotNull uses the item's text as its message, so a missing item is named in the failure.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload

import com.brivolio.brivolio.features.expressCheckout.CheckoutTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The verification questions of each document requirement, then the document hub. */
class VerificationTest : CheckoutTest() {

    @Test
    fun answersToIncomeAndAddressQuestionsLeadToTheDocumentsToUpload() {
        val hub = toDocHub()

        assertEquals(2, purchase.requirementStatus["income"])
        assertEquals(2, purchase.requirementStatus["residency"])
        listOf("Add your latest pay stub", "Add the pay stub before it", "Verify your address").forEach { assertNotNull(it, find(hub.window.decorView, it)) }
    }
}
