/*
 * Runs whole pre-qualification flows from the main screen's pre-qualify button against the fake
 * server, then checks what the server recorded. A new buyer fills in the information form, agrees
 * to a modal, creates an account and enters an SSN, after which search results start. A signed-in
 * buyer with the promo record enabled goes to the congratulations screen instead. `pick` chooses
 * from a dropdown the way a user would, and `fillInInformation` gives both flows the same valid
 * data.
 */
package com.brivolio.brivolio.features.finance

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ViewFlipper
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.features.documentSign.tap
import com.brivolio.brivolio.features.documentSign.tapOn
import com.brivolio.brivolio.features.explore.finance.ui.CongratulationsActivity
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.brivolio.brivolio.features.modals.StaticModalActivity
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsActivity
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow

/** Pre-qualification for financing: the buyer's information, a new account, the social security number, the soft pull. */
class FinanceFormTest : AppTest() {

    private fun Activity.type(field: Int, text: String) = findViewById<BrivolioEditText>(field).setText(text)

    /** Opens the field's list and taps [choice] in it. */
    private fun Activity.pick(field: Int, choice: String) {
        // The popup's list fills after it is shown, so items are read only once it has children.
        // `single` fails if `choice` matches no item or more than one.
        findViewById<MaterialAutoCompleteTextView>(field).showDropDown()
        val list = ShadowListPopupWindow.getLatestListPopupWindow()
        waitFor { list.listView!!.childCount > 0 }
        list.performItemClick((0 until list.listView!!.adapter.count).single { list.listView!!.adapter.getItem(it) == choice })
    }

    private fun Activity.fillInInformation(first: String, last: String) {
        type(R.id.firstNameInputField, first)
        type(R.id.lastNameInputField, last)
        type(R.id.addressInputField, "220 W Main St")
        type(R.id.cityInputField, "Mesa")
        // The state is set as plain text, while employment goes through the dropdown so that its
        // selection is handled.
        findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).setText("AZ")
        type(R.id.zipInputField, "85201")
        type(R.id.phoneInputField, "4805550199")
        type(R.id.dateOfBirthInputField, "03/21/1991")
        pick(R.id.employmentStatusInputField, "Employed, income unaffected")
        type(R.id.incomeInputField, "64000")
    }

    @Test
    fun aNewBuyerIsPreQualifiedOnceTheSoftPullHasTheirSocialSecurityNumber() {
        val main = launch()
        main.findViewById<View>(R.id.bGetPreQualified).performClick()
        val form = started(FinanceEntryFormActivity::class.java)
        form.fillInInformation("Robin", "Okafor")
        assertTrue(form.findViewById<View>(R.id.bGetTerms).isEnabled)
        tap(form, form.getString(R.string.next))
        val attestation = started(StaticModalActivity::class.java)
        // The agree button is searched for in the latest dialog if there is one, and otherwise in
        // the modal's own window.
        tapOn(attestation.getString(R.string.agree)) { ShadowDialog.getLatestDialog()?.window?.decorView ?: attestation.window.decorView }
        // The modal's result code and intent are passed to the form by hand, through the shadow,
        // so the form can move on to the account step.
        shadowOf(form).receiveResult(attestation.intent, shadowOf(attestation).resultCode, shadowOf(attestation).resultIntent)

        form.type(R.id.emailInputField, "robin.okafor@example.com")
        form.type(R.id.passwordInputField, "Pickup2024")
        // Ticking the box directly sets the terms agreement without a tap.
        form.findViewById<View>(R.id.accountTermsAgreementView).findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        form.findViewById<View>(R.id.bAccountGetTerms).performClick()
        // The SSN step shows only after the account step completes.
        waitFor { form.findViewById<View>(R.id.bSocialGetTerms).isShown }
        form.type(R.id.socialSecurityInputField, "987654321")
        form.findViewById<View>(R.id.bSocialGetTerms).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Waits for search results to be the activity started next. Only after that are the
        // server's records and the form's finishing checked.
        waitFor { app.nextStartedActivity?.component?.className == SearchResultsActivity::class.java.name }
        val buyer = server.state.user("robin.okafor@example.com")!!
        assertEquals("987654321", buyer.ssn)
        assertEquals(64000, buyer.annualIncome)
        // The picked label is stored as the short status "Unaffected", the income as a number, and
        // the soft pull assigns a positive score.
        assertEquals("Unaffected", buyer.employmentStatus)
        assertTrue(buyer.creditScore!! > 0)
        assertTrue(form.isFinishing)
    }

    /** With the 90-day promo on, an eligible buyer's pre-qualification ends on the congratulations screen, which leads to the results. */
    @Test
    fun withThePromoOnTheCongratulationsScreenLeadsToTheResults() {
        server.state.cmsRecord("banner_covid19With90daysPromo")["enabled_for_android"] = true
        // The buyer's score is set before signing in, so the pre-qualification reads it.
        server.state.user("jamie.rivera@example.com")!!.creditScore = 700
        val main = launch()
        signIn()
        main.findViewById<View>(R.id.bGetPreQualified).performClick()
        val form = started(FinanceEntryFormActivity::class.java)
        form.fillInInformation("Jamie", "Rivera")
        // Signed in, the account step is skipped, and the terms box sits on the information step
        // and must be ticked before going on.
        form.findViewById<View>(R.id.informationTermsAgreementView).findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        assertTrue(form.findViewById<View>(R.id.bGetTerms).isEnabled)
        form.findViewById<View>(R.id.bGetTerms).performClick()

        val congrats = started(CongratulationsActivity::class.java)
        // The congratulations screen must open on its first flipper child.
        assertEquals(0, congrats.findViewById<ViewFlipper>(R.id.softpullViewFlipper).displayedChild)
        congrats.findViewById<View>(R.id.congratsBottomButton).performClick()
        started(SearchResultsActivity::class.java)
        assertTrue(congrats.isFinishing)
    }
}
