/*
 * Restricts a text field to two letters with the input-mask pattern [AA]. It marks the field VALID
 * once both letters are entered and NONE otherwise, and writes each change to the Crashlytics log.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.InputType
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class StateBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        // No character filter is set here; the [A] slots of the mask accept only letters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT)
    }

    override fun setupMask() {
        val leftToRightFormat = "[AA]"
        val affinityFormats = listOf(leftToRightFormat)

        MaskedTextChangedListener.installOn(
            editText.findViewById<TextInputEditText>(R.id.editText),
            leftToRightFormat,
            affinityFormats,
            AffinityCalculationStrategy.WHOLE_STRING,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    val logger = FirebaseCrashlytics.getInstance()
                    logger.log("StateBehavior:\nExtractedValue: \"$extractedValue\"\nFormattedValue: \"$formattedValue\"\nMaskFilled: $maskFilled")
                    // For example, CA fills both slots and gives VALID, while a single C leaves
                    // NONE.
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
