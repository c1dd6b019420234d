/*
 * Limits a numeric field to exactly five digits through the [00000] input mask and sets the zip
 * error message. Each time the masked text changes, it updates the input state: VALID when all
 * five digits are present, NONE otherwise.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.InputType
import android.util.Log
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class ZipBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        editText.findViewById<TextView>(R.id.errorTextView).text = editText.context.getString(R.string.zip_regex_error)

    }

    override fun setupMask() {
        // [00000] is five required digits. Entering 1234 leaves maskFilled false and NONE, while
        // 12345 fills the mask and gives VALID, and the mask does not accept a sixth digit.
        val leftToRightFormat = "[00000]"
        val affinityFormats = listOf(leftToRightFormat)

        MaskedTextChangedListener.installOn(
            editText.findViewById<TextInputEditText>(R.id.editText),
            leftToRightFormat,
            affinityFormats,
            AffinityCalculationStrategy.WHOLE_STRING,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    // Each change is recorded in the Crashlytics log and in logcat before the
                    // state is updated.
                    val logger = FirebaseCrashlytics.getInstance()
                    logger.log("PhoneBehavior:\nExtractedValue: \"$extractedValue\"\nFormattedValue: \"$formattedValue\"\nMaskFilled: $maskFilled")

                    Log.d("", extractedValue)
                    Log.d("", maskFilled.toString())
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
