/*
 * Handles an annual-income field. It reformats what the user types as currency on every change and
 * checks the amount against a minimum chosen by employmentStatus. The watcher strips '$' and ',',
 * reformats the digits, and writes the result back while detached from the field. It then sets the
 * error message (overflow or minimum) and its visibility and updates the validation state.
 * currentIncomeText remembers the last text this class wrote, which tells its own rewrites apart
 * from user edits.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.widget.doOnTextChanged
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.asParsedInt
import com.brivolio.brivolio.core.extensions.setDigits
import com.brivolio.brivolio.core.extensions.setInputType
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.explore.finance.model.EmploymentStatus
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Features:
 * - Limits inputs to digits, '$' and ','.
 * - Use mask format "$99,999"
 * - Validation
 *  - Makes sure that the income entered reaches a minimum annual income, based on the employment status.
 *    - No status = $10k.
 *    - SOCIAL_SECURITY or UNAFFECTED = $4k.
 *    - REDUCED_HOURS = $5k.
 *    - UNEMPLOYED = $20k.
 */
class IncomeBehavior(editText: BrivolioEditText, var employmentStatus: EmploymentStatus?) :
    EditTextBehavior(editText) {
    /**
     * Kept in a field so the watcher can detach and reattach itself around its own setText.
     */
    private lateinit var incomeTextWatcher: TextWatcher
    /**
     * Last formatted text written by the watcher; a change equal to it is ignored.
     */
    private var currentIncomeText: String = ""

    override fun getErrorTextColor(): Int = MiscUtilities.getColor(R.color.error_red)

    override fun setupValues() {
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER)
        // '$' and ',' must be accepted or the formatted text written back by the watcher would be
        // rejected.
        editText.setDigits("\$1234567890,")

        // The minimum is read once here; a later change to employmentStatus only reaches the
        // message on the next text change.
        editText.findViewById<TextView>(R.id.errorTextView).text =
            editText.context.getString(R.string.min_income_error, getMinimumIncome().asCurrencyString())
    }

    override fun setupMask() {
        val editText = editText.findViewById<TextInputEditText>(R.id.editText)
        // Seeded with any existing text, so the first callback does not reformat unchanged
        // content.
        currentIncomeText = editText.text.toString()

        incomeTextWatcher = editText.doOnTextChanged { text, start, count, after ->
            text?.let {
                if (it.toString() != currentIncomeText) {
                    // Detaching first stops setText below from calling this watcher again on its
                    // own output.
                    editText.removeTextChangedListener(incomeTextWatcher)

                    val unformattedText =
                        it.toString().replace(Regex("[\$,]")) { "" }

                    // Blank gives "". A number that fits in Long is passed through
                    // asCurrencyString, and a null result becomes "". Digits too long for Long,
                    // e.g. twenty 9s, are kept unformatted.
                    val formattedText =
                        if (unformattedText.isBlank()) "" else unformattedText.toLongOrNull()?.let { value -> value.asCurrencyString() ?: "" } ?: unformattedText

                    currentIncomeText = formattedText

                    editText.setText(formattedText)

                    FirebaseCrashlytics.getInstance().log(
                        """
                        ${IncomeBehavior::class.java.simpleName}:
                        OriginalText: "$it"
                        FormattedText: "$formattedText"
                        Start: $start, Count: $count, After: $after
                    """.trimIndent()
                    )

                    // Rewriting the text resets the cursor, so it is put back at the end.
                    editText.setSelection(formattedText.length)

                    editText.addTextChangedListener(incomeTextWatcher)

                    // Parsed from the stripped digits; a null result is shown below as the
                    // overflow error.
                    val parsedIncome: Int? = unformattedText.asParsedInt

                    this@IncomeBehavior.editText.findViewById<TextView>(R.id.errorTextView).text =
                        when {
                            // Null or blank input shows the overflow message; otherwise the
                            // minimum-income message for the current status.
                            parsedIncome == null || unformattedText.isBlank() -> this@IncomeBehavior.editText.context.getString(
                                R.string.income_overflow_error
                            )
                            else -> this@IncomeBehavior.editText.context.getString(
                                R.string.min_income_error, getMinimumIncome().asCurrencyString()
                            )
                        }

                    // Example: UNEMPLOYED with "15,000" parses to 15000, which is below 20000, so
                    // NONE with the error visible; "25,000" gives VALID.
                    if (parsedIncome != null && parsedIncome >= getMinimumIncome()) {
                        updateInputState(BrivolioEditText.InputState.VALID)
                        // Set after updateInputState so it overrides the visibility that method
                        // chose for VALID.
                        this@IncomeBehavior.editText.findViewById<TextView>(R.id.errorTextView).visibility =
                            View.INVISIBLE
                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                        // Cleared input hides the error completely with GONE instead of showing
                        // it.
                        if (unformattedText.isNotBlank())
                            this@IncomeBehavior.editText.findViewById<TextView>(R.id.errorTextView).visibility =
                                View.VISIBLE
                        else
                            this@IncomeBehavior.editText.findViewById<TextView>(R.id.errorTextView).visibility =
                                View.GONE
                    }
                }
            }
        }
    }

    /**
     * Any status not listed, including null, falls back to 10,000.
     */
    private fun getMinimumIncome(): Int = when (employmentStatus) {
        EmploymentStatus.REDUCED_HOURS -> 5_000
        EmploymentStatus.SOCIAL_SECURITY, EmploymentStatus.UNAFFECTED -> 4_000
        EmploymentStatus.UNEMPLOYED -> 20_000
        else -> 10_000
    }

    override fun getAllowsShowingErrorTextView(): Boolean {
        return true
    }
}
