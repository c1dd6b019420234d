/*
 * Builds the finance entry form directly after launching the app, fills it with valid values
 * through small helpers, and then changes one field at a time. After each change it checks whether
 * the terms buttons are enabled and what error text shows. `filled` gives a form that can go on,
 * which the tests then break field by field. The SSN test uses a bare form.
 */
package com.brivolio.brivolio.features.finance

import android.view.View
import android.widget.TextView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The finance form's field checks, signed out, with the employment attestation the server's CMS turns on. */
class FinanceFieldRulesTest : AppTest() {

    private fun form(): FinanceEntryFormActivity {
        launch()
        settle()
        return Robolectric.buildActivity(FinanceEntryFormActivity::class.java,
            FinanceEntryFormActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    }

    private fun FinanceEntryFormActivity.type(field: Int, text: String) = findViewById<BrivolioEditText>(field).setText(text)
    private fun FinanceEntryFormActivity.pick(field: Int, text: String) = findViewById<MaterialAutoCompleteTextView>(field).setText(text, false)
    /**
     * Sets the text to entry `position` of `employment_status_list`, then calls the field's item
     * click listener itself, as a tap on the list would, so that the form handles the choice.
     */
    private fun FinanceEntryFormActivity.employment(position: Int) = findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField).run {
        setText(resources.getStringArray(R.array.employment_status_list)[position], false)
        onItemClickListener.onItemClick(null, null, position, position.toLong())
    }
    private val FinanceEntryFormActivity.canGo get() = findViewById<MaterialButton>(R.id.bGetTerms).isEnabled

    private fun filled() = form().apply {
        type(R.id.firstNameInputField, "Jamie"); type(R.id.lastNameInputField, "Rivera")
        type(R.id.addressInputField, "12 Main St"); type(R.id.cityInputField, "Phoenix"); pick(R.id.stateInputField, "AZ")
        // The date of birth is typed as eight bare digits, and the phone as ten.
        type(R.id.zipInputField, "85004"); type(R.id.phoneInputField, "6025550147"); type(R.id.dateOfBirthInputField, "01021990")
        employment(1)
        type(R.id.incomeInputField, "45000")
    }

    @Test
    fun eachFieldMustBeCompleteInItsOwnFormBeforeTheFormCanGoOn() {
        val form = filled()
        assertTrue(form.canGo)
        // Each entry pairs a field with a value one character short and its full value. For
        // example, a four-digit zip blocks the form, and five digits let it go on again.
        listOf(Triple(R.id.zipInputField, "8500", "85004"), Triple(R.id.phoneInputField, "602555014", "6025550147"),
            Triple(R.id.dateOfBirthInputField, "0102199", "01021990"), Triple(R.id.firstNameInputField, "J", "Jamie")
        ).forEach { (field, short, full) ->
            form.type(field, short)
            assertFalse("$short passes", form.canGo)
            form.type(field, full)
            assertTrue(form.canGo)
        }
        // a state must be one of the list, not its name; the form checks it again as the next field changes
        form.pick(R.id.stateInputField, "Arizona")
        form.type(R.id.zipInputField, "85004")
        assertFalse(form.canGo)
    }

    @Test
    fun theIncomeMinimumFollowsTheEmploymentStatus() {
        val form = filled()
        form.employment(2) // reduced hours or pay: $5,000
        form.type(R.id.incomeInputField, "4999")
        assertFalse(form.canGo)
        form.type(R.id.incomeInputField, "5000")
        assertTrue(form.canGo)

        form.employment(3) // unemployed: $20,000, the income entered is checked again
        assertFalse(form.canGo)
        // The error text lives inside the custom input view, so it is looked up from that view
        // rather than the activity.
        val error = form.findViewById<BrivolioEditText>(R.id.incomeInputField).findViewById<TextView>(R.id.errorTextView)
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(error.text.toString(), error.text.contains("20,000"))
    }

    @Test
    fun anIncomeTooLongForANumberAsksForASmallerOneInsteadOfCrashing() {
        val form = filled()
        // Twenty-one digits is more than any Kotlin integer type holds. The form must show its
        // overflow message and stay blocked rather than fail to parse.
        form.type(R.id.incomeInputField, "123456789012345678901")
        assertFalse(form.canGo)
        val error = form.findViewById<BrivolioEditText>(R.id.incomeInputField).findViewById<TextView>(R.id.errorTextView)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(form.getString(R.string.income_overflow_error), error.text.toString())
    }

    @Test
    fun theSocialSecurityNumberNeedsAllNineDigits() {
        // The SSN button is checked on an empty form, so it depends on that field alone. Eight
        // digits keep it off, and nine turn it on.
        val form = form()
        form.type(R.id.socialSecurityInputField, "12345678")
        assertFalse(form.findViewById<MaterialButton>(R.id.bSocialGetTerms).isEnabled)
        form.type(R.id.socialSecurityInputField, "123456789")
        assertTrue(form.findViewById<MaterialButton>(R.id.bSocialGetTerms).isEnabled)
    }
}
