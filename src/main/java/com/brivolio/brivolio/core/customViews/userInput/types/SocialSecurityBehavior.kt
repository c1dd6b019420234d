/*
 * Formats numeric entry as groups of three, two and four digits joined by hyphens, using
 * MaskedTextChangedListener. It reports VALID only when all nine digit slots are filled, and NONE
 * otherwise.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.InputType
import android.util.Log
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setDigits
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class SocialSecurityBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        // The hyphen is allowed alongside the digits because the mask inserts it into the text.
        val allowedCharacters = "1234567890-"
        editText.setDigits(allowedCharacters)
    }

    override fun setupMask() {
        // The doubled backslash puts a backslash before each hyphen, which the mask reads as an
        // escaped literal. Entering 123456789 shows 123-45-6789 and fills the mask.
        val leftToRightFormat = "[000]\\-[00]\\-[0000]"
        val affinityFormats = listOf("[000]\\-[00]\\-[0000]")

        MaskedTextChangedListener.installOn(
            editText.findViewById<TextInputEditText>(R.id.editText),
            leftToRightFormat,
            affinityFormats,
            AffinityCalculationStrategy.PREFIX,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    Log.d("", maskFilled.toString())
                    // Fewer than nine digits leave maskFilled false and the state at NONE.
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
