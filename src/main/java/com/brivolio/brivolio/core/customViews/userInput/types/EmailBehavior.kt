/*
 * Configures an email field: email keyboard variation plus a regex error message. A TextWatcher
 * re-checks the whole text after every edit. A match makes the field VALID; anything else returns
 * it to NONE rather than INVALID. The error text is set here but its visibility is left to
 * updateInputState and the field's showError flag.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.emailRegex
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText

/**
 * Features:
 *  - Updates the validation image based on if the input matches the email regex.
 */
class EmailBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {

    override fun setupValues() {
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        // Only the message is set; nothing in this file makes it visible.
        editText.findViewById<TextView>(R.id.errorTextView).text =
            editText.context.getString(R.string.email_regex_error)

    }

    override fun setupMask() {
        val emailEditText = editText.findViewById<TextInputEditText>(R.id.editText)
        emailEditText.addTextChangedListener(object : TextWatcher {
            // The full Editable is matched after each change, so deleting a character can drop a
            // VALID field back to NONE.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (Regex.emailRegex().matches(it)) {
                        updateInputState(BrivolioEditText.InputState.VALID)

                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            }

            // Both callbacks are required by TextWatcher but unused; all work happens after the
            // text is committed.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
}
