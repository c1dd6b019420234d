/*
 * Applies color or bold spans to a SpannableString, with colors resolved through
 * MiscUtilities.getColor.
 */
package com.brivolio.brivolio.core.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.brivolio.brivolio.core.utilities.MiscUtilities

fun SpannableString.colorSpan(colorPart: String, colorResource: Int) {
    val color = MiscUtilities.getColor(colorResource)
    val length: Int = this.length
    val spanLength: Int = colorPart.length
    // Only the first match is styled. A missing part starts at 0, so for "abc" and part "xy" the
    // span covers "ab".
    val start: Int = this.indexOf(colorPart).let { if (it >= 0) it else 0 }
    // Clamps end to the text length when the part is longer, e.g. a 5-character part over
    // 3-character text spans 0 to 3.
    val end: Int = if (spanLength <= length) start + spanLength else length
    this.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.colorSpan(colorResource: Int) {
    val color = MiscUtilities.getColor(colorResource)
    this.setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableString.boldSpan(boldPart: String) {
    val length: Int = this.length
    val spanLength: Int = boldPart.length
    // Same first-match and clamping rule as colorSpan.
    val start: Int = this.indexOf(boldPart).let { if (it >= 0) it else 0 }
    val end: Int = if (spanLength <= length) start + spanLength else length
    this.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
