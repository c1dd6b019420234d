/*
 * Copies values from a Bundle into TextViews. Text goes through showOrHide, which sets the text
 * and shows the view, or hides the view when the key is absent.
 */
package com.brivolio.brivolio.core.extensions

import android.os.Bundle
import android.view.View
import android.widget.TextView

/**
 * Shows the string stored under key in textView, or hides textView when there is none.
 */
fun Bundle.setTextView(key: String, textView: TextView) {
    showOrHide(getString(key), textView)
}

fun Bundle.setTextViewWithCharSequence(key: String, textView: TextView) {
    showOrHide(getCharSequence(key), textView)
}

/**
 * Puts the drawable whose id is stored under key at the start of textView; a missing key or -1
 * leaves textView as it is.
 */
fun Bundle.setTextViewLeftDrawable(key: String, textView: TextView) {
    val drawable = getInt(key, -1)
    if (drawable != -1) {
        // The drawable goes in the start slot, and the other three slots are cleared, because 0
        // means no drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    }
}

private fun showOrHide(text: CharSequence?, textView: TextView) {
    if (text != null) {
        textView.text = text
        textView.visibility = View.VISIBLE
    } else {
        textView.visibility = View.GONE
    }
}
