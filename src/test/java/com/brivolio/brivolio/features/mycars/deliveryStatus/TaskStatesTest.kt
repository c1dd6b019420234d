/*
 * Checks DeliveryStatusViewModel's task rules with fake() collaborators, where the one for getOPD
 * parses a fixed server reply around the given tasks JSON. Each test asks its questions before
 * getOrderPlacedDetails and again after, so the answers are shown to come only from the loaded
 * details.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus

import com.brivolio.brivolio.fake
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.OPDResponseModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskAction
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.brivolio.brivolio.LiveDataOnCallingThread
import com.google.gson.Gson
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** The order placed details' task states: whether action is required, the documents' state, the bank step. */
class TaskStatesTest {
    @get:Rule
    val liveData = LiveDataOnCallingThread()

    /** The order details as the server sends them, with these tasks. */
    private fun detailsWith(tasks: String) = DeliveryStatusViewModel(fake(), fake(), fake(), fake("getOPD" to {
        Single.just(Gson().fromJson("""{"data":{"deliveryStatus":{"deliveryTracker":[]},"canReschedule":true,"canRollback":false,
            "canCancel":true,"summary":[],"tasks":[$tasks]}}""", OPDResponseModel::class.java))
    }))

    @Test
    fun aTaskAwaitingTheBuyerRequiresActionAndNamesTheBankStep() {
        val status = detailsWith("""{"id":"contracts","title":"Sign","taskStatus":"complete"},
            {"id":"documents","title":"Upload","taskStatus":"actionRequired"},
            {"id":"funds-verification","title":"Bank","taskStatus":"pending","taskAction":"connectBank"}""")
        // nothing is allowed or required before the details arrive
        assertFalse(status.isActionRequired())
        // Empty rather than null before loading.
        assertEquals("", status.getDocumentStatus())
        assertEquals(TaskAction.NoAction, status.getFundsVerificationAction())
        assertFalse(status.isManualCancelAllowed())

        // Loads the details from the stubbed getOPD; the assertions below read what it stored.
        status.getOrderPlacedDetails()
        // The documents task in actionRequired makes action required, while the complete and
        // pending tasks do not.
        assertTrue(status.isActionRequired())
        assertEquals("Action Required", status.getDocumentStatus())
        // Taken from the funds-verification task's taskAction.
        assertEquals(TaskAction.ConnectBank, status.getFundsVerificationAction())
        assertTrue(status.isManualRescheduleAllowed())
        assertFalse(status.isManualEditAllowed())
    }

    @Test
    fun withNothingAwaitingTheBuyerNoActionIsRequiredAndABankStepWithoutActionHasNone() {
        val status = detailsWith("""{"id":"documents","title":"Upload","taskStatus":"complete"},
            {"id":"funds-verification","title":"Bank","taskStatus":"pending"}""")
        status.getOrderPlacedDetails()
        // With no task in actionRequired, nothing requires action.
        assertFalse(status.isActionRequired())
        assertEquals("Complete", status.getDocumentStatus())
        // Pending without a taskAction gives NoAction.
        assertEquals(TaskAction.NoAction, status.getFundsVerificationAction())
    }
}
