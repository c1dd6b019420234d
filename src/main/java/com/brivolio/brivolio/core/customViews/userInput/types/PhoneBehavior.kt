/*
 * Sets up a BrivolioEditText for a ten-digit phone number that MaskedTextChangedListener from the
 * input-mask library formats with parentheses, a space and a hyphen. The field is marked VALID
 * once every digit slot of the mask is filled, and NONE otherwise.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.InputType
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setDigits
import com.brivolio.brivolio.core.extensions.setHint
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class PhoneBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        editText.setHint(editText.context.getString(R.string.signup_phone))
        editText.setInputType(InputType.TYPE_CLASS_PHONE)

        // Digits plus the characters the mask inserts: parentheses, hyphen and space.
        val allowedCharacters = "1234567890-() "
        editText.setDigits(allowedCharacters)

        editText.findViewById<TextView>(R.id.errorTextView).text = editText.context.getString(R.string.phone_regex_error)
    }

    override fun setupMask() {
        // Each [000] group is three required digits. Typing 5551234567 gives (555) 123-4567 with
        // maskFilled true, while 555123 gives (555) 123 and NONE.
        val leftToRightFormat = "([000]) [000]-[0000]"
        val affinityFormats = listOf("([000]) [000]-[0000]")

        MaskedTextChangedListener.installOn(
            editText.findViewById<TextInputEditText>(R.id.editText),
            leftToRightFormat,
            affinityFormats,
            AffinityCalculationStrategy.PREFIX,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    val logger = FirebaseCrashlytics.getInstance()
                    // Only the lengths and the filled flag are logged, not the digits.
                    logger.log("PhoneBehavior:\nExtractedLength: ${extractedValue.length}\nFormattedLength: ${formattedValue.length}\nMaskFilled: $maskFilled")
                    if (maskFilled) {
                        updateInputState(BrivolioEditText.InputState.VALID)
                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            }
        )
    }
}
