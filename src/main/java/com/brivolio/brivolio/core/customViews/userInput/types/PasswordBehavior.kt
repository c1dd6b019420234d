/*
 * Configures a BrivolioEditText for password entry: the text is masked, a checkbox switches it
 * between masked and plain, and the error text view is shown with the field's own errorHintText or
 * else a default password message. A TextWatcher checks each edit against Regex.passwordRegex()
 * and passes VALID on a full match, NONE otherwise, to the inherited updateInputState.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.passwordRegex
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText

open class PasswordBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT)
        editText.findViewById<TextInputEditText>(R.id.editText).transformationMethod = PasswordTransformationMethod()
        editText.findViewById<TextView>(R.id.errorTextView).text = editText.errorHintText ?: editText.context.getString(R.string.password_regex_error)
        editText.findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
        editText.findViewById<CheckBox>(R.id.visibleImageView).visibility = View.VISIBLE

        // Show the password in plain text while the toggle is checked
        editText.findViewById<CheckBox>(R.id.visibleImageView).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // A null transformation method shows the characters as typed, and setting a new
                // PasswordTransformationMethod masks them again.
                if (isChecked) {
                    editText.findViewById<TextInputEditText>(R.id.editText).transformationMethod = null
                } else {
                    editText.findViewById<TextInputEditText>(R.id.editText).transformationMethod = PasswordTransformationMethod()
                }
            }
        })
    }

    override fun setupMask() {
        editText.findViewById<TextInputEditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The parameter is an Editable, and inside this callback it hides the outer editText
            // property. A null value leaves the state unchanged. The regex must match the whole
            // text, and a failed match gives NONE rather than an error state.
            override fun afterTextChanged(editText: Editable?) {
                editText?.let {
                    if (Regex.passwordRegex().matches(it)) {
                        updateInputState(BrivolioEditText.InputState.VALID)
                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            }
        })
    }

    /**
     * Returns true in every case, so this behavior allows the error text view to be shown.
     */
    override fun getAllowsShowingErrorTextView(): Boolean
        = true
}
