/*
 * Sets up a plain text field that shows the name error message. Any entry of at least two
 * characters counts as VALID, and anything shorter as NONE.
 */
package com.brivolio.brivolio.core.customViews.userInput.types

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.setInputType
import com.google.android.material.textfield.TextInputEditText

class TextBehavior(editText: BrivolioEditText) : EditTextBehavior(editText) {
    override fun setupValues() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT)
        editText.findViewById<TextView>(R.id.errorTextView).text = editText.context.getString(R.string.name_regex_error)
    }

    override fun setupMask() {
        editText.findViewById<TextInputEditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The length counts every character, spaces included: Al gives VALID, while A or an
            // empty field gives NONE. A null Editable changes nothing, and this watcher never sets
            // an error state.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.length >= 2) {
                        updateInputState(BrivolioEditText.InputState.VALID)
                    } else {
                        updateInputState(BrivolioEditText.InputState.NONE)
                    }
                }
            }
        })
    }
}
