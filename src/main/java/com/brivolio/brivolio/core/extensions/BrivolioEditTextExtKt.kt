/*
 * Extension helpers that reach into a BrivolioEditText's child views by id, so the tvCenterHint,
 * tvTopHint and editText children must be present. Text, input type, allowed characters and
 * blankness all go through the editText child, while validity comes from the view's state.
 */
package com.brivolio.brivolio.core.extensions

import android.text.method.DigitsKeyListener
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.google.android.material.textfield.TextInputEditText

fun BrivolioEditText.setHint(hint: String) {
    findViewById<TextView>(R.id.tvCenterHint).text = hint
    findViewById<TextView>(R.id.tvTopHint).text = hint
}

fun BrivolioEditText.setInputType(inputType: Int) {
    findViewById<TextInputEditText>(R.id.editText).setInputType(inputType)
}

fun BrivolioEditText.setDigits(digits: String) {
    // Setting a key listener also changes the field's input type, so calling this after
    // setInputType overrides that input type.
    findViewById<TextInputEditText>(R.id.editText).keyListener = DigitsKeyListener.getInstance(digits)
}

val BrivolioEditText.isValid: Boolean
    get() = state == BrivolioEditText.InputState.VALID

fun BrivolioEditText.getText(): String =
    findViewById<TextInputEditText>(R.id.editText).text.toString()

/**
 * Input that holds only whitespace counts as blank.
 */
val BrivolioEditText.isNotBlank: Boolean
    get() = !(findViewById<TextInputEditText>(R.id.editText).text.toString().isBlank())
