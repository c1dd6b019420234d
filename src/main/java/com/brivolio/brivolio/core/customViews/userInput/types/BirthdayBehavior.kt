/*
 * Sets up a birth-date field with a numeric keyboard, input limited to digits and '/', and a
 * two-two-four digit mask with slashes. The error text view is reused as an always-visible example
 * hint. Each mask change is logged to Crashlytics and turns the field VALID once every digit slot
 * is filled, or NONE otherwise. setupValues and setupMask are expected to be called on the same
 * BrivolioEditText, whose child views they look up by id.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setDigits
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

/**
 * Features:
 * - Limits inputs to digits and '/'.
 * - Use mask format "99/99/9999".
 * - Updates the validation image based on if the mask has been fully filled.
 */
class BirthdayBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {

    override fun setupValues() {
        // The phone class brings up a numeric keypad; setDigits then narrows the accepted
        // characters.
        editText.setInputType(EditorInfo.TYPE_CLASS_PHONE)
        editText.setDigits("1234567890/")

        // The error view holds an example date rather than an error, and is made visible straight
        // away.
        editText.findViewById<TextView>(R.id.errorTextView).text =
            editText.context.getString(R.string.date_of_birth_example)
        editText.findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
    }

    override fun setupMask() {
        val affineFormats = listOf("[00]{/}[00]{/}[0000]")

        // The listener formats the inner TextInputEditText, not the wrapping view, and reports
        // each change through the ValueListener below.
        MaskedTextChangedListener.installOn(
            editText.findViewById<TextInputEditText>(R.id.editText),
            "[00]{/}[00]{/}[0000]",
            affineFormats,
            AffinityCalculationStrategy.PREFIX,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    // Logs extracted and formatted values on every change, so the Crashlytics
                    // trail follows the field's contents keystroke by keystroke.
                    FirebaseCrashlytics.getInstance()
                        .log(
                            """
                        ${BirthdayBehavior::class.java.simpleName}:
                        ExtractedValue: "$extractedValue"
                        FormattedValue: "$formattedValue"
                        MaskFilled: $maskFilled
                    """.trimIndent()
                        )

                    // Only completeness is checked: any eight digits, e.g. "99/99/9999", fill the
                    // mask and give VALID.
                    if (maskFilled) {
                        updateInputState(BrivolioEditText.InputState.VALID)
                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            })
    }

    /**
     * True keeps the example hint visible in the VALID state when showError is set.
     */
    override fun getAllowsShowingErrorTextView(): Boolean = true
}
