/*
 * Sets up the password field on the login screen. It reuses PasswordBehavior's value setup, then
 * hides the error text and forces the plain password input type. Its own TextWatcher replaces the
 * parent's mask setup, because setupMask does not call super. Any non-empty text makes the field
 * VALID and empty text makes it NONE, with no strength rules applied.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText

/**
 * Features:
 *  - Updates the validation image based on whether any text has been entered.
 */
class LoginPasswordBehavior(editText: BrivolioEditText) : PasswordBehavior(editText) {

    override fun setupValues() {
        // The super call runs first so the two settings below take precedence over whatever it
        // set.
        super.setupValues()

        // INVISIBLE keeps the error row's space in the layout while hiding it.
        editText.findViewById<TextView>(R.id.errorTextView).visibility = View.INVISIBLE

        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
    }

    override fun setupMask() {
        val passwordEditText = editText.findViewById<TextInputEditText>(R.id.editText)
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // A single character is enough for VALID; clearing the field returns it to
                    // NONE.
                    if (it.isNotEmpty()) {
                        updateInputState(BrivolioEditText.InputState.VALID)

                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * False makes updateInputState use INVISIBLE for the error text in the VALID state even when
     * showError is set.
     */
    override fun getAllowsShowingErrorTextView(): Boolean = false
}
