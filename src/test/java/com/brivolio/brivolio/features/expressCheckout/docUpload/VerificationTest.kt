/*
 * Walks a purchase through the verification questions that come before document upload, using the
 * CheckoutTest helpers for the purchase, its web page and the activities it starts. The first test
 * reaches the document hub, then checks each requirement's status and the upload prompts listed
 * there. The second recreates the questions screen partway through and expects the income
 * questions to start again from the first.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload

import android.content.Intent
import android.view.View
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.CheckRequirementsActivity
import com.brivolio.brivolio.features.expressCheckout.CheckoutTest
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocUploadIntroActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.VerificationTypeQuestionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The verification questions of each document requirement, then the document hub. */
class VerificationTest : CheckoutTest() {

    @Test
    fun answersToIncomeAndAddressQuestionsLeadToTheDocumentsToUpload() {
        val hub = toDocHub()

        assertEquals(2, purchase.requirementStatus["income"])
        assertEquals(2, purchase.requirementStatus["residency"])
        // Each prompt is also passed as the assertion message, so a failure names the prompt that
        // was not found.
        listOf("Add your latest pay stub", "Add the pay stub before it", "Verify your address").forEach { assertNotNull(it, find(hub.window.decorView, it)) }
    }

    @Test
    fun turningTheDeviceOnAQuestionAsksTheIncomeQuestionsAgainFromTheFirst() {
        val web = continuePurchase()
        webPageGoesTo(web, "procurement/income-information")
        started(CheckRequirementsActivity::class.java)
        val intro = started(DocUploadIntroActivity::class.java)
        intro.findViewById<View>(R.id.doc_upload_intro_button).performClick()
        var intent: Intent? = null
        // The intro's button starts the next activity through an intent that Robolectric records
        // but does not launch. The test captures that intent and builds the questions screen from
        // it by hand.
        waitFor { shadowOf(intro.application).nextStartedActivity?.also { intent = it } != null }
        val screen = Robolectric.buildActivity(VerificationTypeQuestionsActivity::class.java, intent).setup()
        tap(page(screen.get(), R.id.vt_questions_viewpager), "Salary")
        advance(500)

        // After recreation "Salary" is tapped again on the first page. The answer given before the
        // recreation is therefore expected to be gone, and the flow to begin at the first income
        // question.
        screen.recreate()
        val questions = screen.get()
        tap(page(questions, R.id.vt_questions_viewpager), "Salary")
        advance(500)
        tap(page(questions, R.id.vt_questions_viewpager), "Monthly")
        advance(500)
        tap(questions.window.decorView, questions.getString(R.string.exco_summary_looks_right))
        // The income requirement reaching status 2 shows that the answers given after recreation
        // were submitted.
        waitFor { purchase.requirementStatus["income"] == 2 }
    }
}
