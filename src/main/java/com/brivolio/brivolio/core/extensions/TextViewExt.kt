/*
 * Applies spans and styles directly to a TextView's current text, rebuilding it as a
 * SpannableString and setting it back on the view. SpannableString copies spans already on a
 * Spanned text, so several calls can be stacked on one view; each must run after the text is set.
 * The clickable variants also switch the view to LinkMovementMethod so taps reach the span, and
 * applyTextStyle instead styles the whole view from a TextStyleModel.
 */
package com.brivolio.brivolio.core.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TextStyle
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TextStyleModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun TextView.setClickableSpan(clickablePart: String, onClickListener: () -> Unit) {
    val spannableString = SpannableString(text)
    // Without this movement method a ClickableSpan is drawn but never receives taps.
    movementMethod = LinkMovementMethod.getInstance()

    val clickableSpan = object : ClickableSpan() {
        override fun onClick(p0: View) {
            onClickListener()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Fixed turquoise_blue color rather than the paint's link color, with no underline.
            ds.color = MiscUtilities.getColor(R.color.turquoise_blue)
            ds.isUnderlineText = false
        }
    }

    // If the part is missing, start is -1 and setSpan throws; the failure is logged and the text
    // is set back without the link.
    val start = spannableString.indexOf(clickablePart)
    try {
        spannableString.setSpan(
            clickableSpan,
            start,
            start + clickablePart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    } catch (ex: IndexOutOfBoundsException) {
        FirebaseCrashlytics.getInstance().recordException(
            Exception("TextView: Set spannable string -" +
                " Failed to set spannable string, Exception: ${ex.message}")
        )
    }
    setText(spannableString)
}

fun TextView.setClickableSpanWithUnderLine(clickablePart: String, onClickListener: () -> Unit) {
    val spannableString = SpannableString(text)
    movementMethod = LinkMovementMethod.getInstance()

    val clickableSpan = object : ClickableSpan() {
        override fun onClick(p0: View) {
            onClickListener()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = MiscUtilities.getColor(R.color.turquoise_blue)
            // Differs from setClickableSpan only by drawing the underline.
            ds.isUnderlineText = true
        }
    }

    // Same missing-part handling as setClickableSpan: logged, text kept unlinked.
    val start = spannableString.indexOf(clickablePart)
    try {
        spannableString.setSpan(
            clickableSpan,
            start,
            start + clickablePart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    } catch (ex: IndexOutOfBoundsException) {
        FirebaseCrashlytics.getInstance().recordException(
            Exception("TextView: Set spannable string -" +
                " Failed to set spannable string, Exception: ${ex.message}")
        )
    }
    setText(spannableString)
}

/**
 * Extension to create a spannable string for displaying bold text on only a certain portion of text
 */
fun TextView.setBoldSpan(boldPart: String) {
    val spannableString = SpannableString(text)
    val spannableStringLength = spannableString.length
    val boldPartLength = boldPart.length

    // First occurrence only; an absent part falls back to start 0, so "Hello" with part "xyz"
    // bolds "Hel", and a part longer than the text bolds all of it.
    var start = spannableString.indexOf(boldPart)
    if (start == -1) start = 0
    val end = if ( boldPartLength <= spannableStringLength) { start + boldPartLength } else {
        spannableStringLength
    }

    spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

/**
 * Extension to create a spannable string for displaying italic text on only a certain portion of text
 */
fun TextView.setItalicSpan(italicPart: String) {
    val spannableString = SpannableString(text)
    val spannableStringLength = spannableString.length
    val italicPartLength = italicPart.length

    // Same first-occurrence rule and start-0 fallback as setBoldSpan.
    var start = spannableString.indexOf(italicPart)
    if (start == -1) start = 0
    val end = if (italicPartLength <= spannableStringLength) { start + italicPartLength } else {
        spannableStringLength
    }

    spannableString.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

/**
 * Extension to create a spannable string for displaying color on only a certain portion of text
 */
fun TextView.setColorSpan(colorPart: String, color: Int) {
    val spannableString = SpannableString(text)
    val spannableStringLength = spannableString.length
    val colorPartLength = colorPart.length

    // color is an already resolved color value, not a resource id, unlike String.colorSpan.
    var start = spannableString.indexOf(colorPart)
    if (start == -1) start = 0
    val end = if ( colorPartLength <= spannableStringLength) { start + colorPartLength } else {
        spannableStringLength
    }

    spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

/**
 * Extension to create a spannable string for displaying font super script on only a certain portion of text
 */
fun TextView.setSuperScriptSpan(superScriptPart: String) {
    val spannableString = SpannableString(text)
    val spannableStringLength = spannableString.length
    val superScriptPartLength = superScriptPart.length

    // Same start-0 fallback as setBoldSpan when the part is absent.
    var start = spannableString.indexOf(superScriptPart)
    if (start == -1) start = 0
    val end = if ( superScriptPartLength <= spannableStringLength) { start + superScriptPartLength } else {
        spannableStringLength
    }

    // The part is shrunk to half size and raised as superscript over the same range.
    spannableString.setSpan(RelativeSizeSpan(0.5f), start, end, 0)
    spannableString.setSpan(SuperscriptSpan(), start, end, 0)
    setText(spannableString)
}

fun TextView.applyTextStyle(textStyleModel: TextStyleModel) {
    this.text = textStyleModel.text
    // Each listed style reapplies the current typeface with a new style; only HIGHLIGHT changes
    // the text color, so the other styles keep whatever color the view already has.
    when (textStyleModel.style) {
        TextStyle.REGULAR -> setTypeface(this.typeface, Typeface.NORMAL)
        TextStyle.BOLD -> setTypeface(this.typeface, Typeface.BOLD)
        TextStyle.ITALIC -> setTypeface(this.typeface, Typeface.ITALIC)
        TextStyle.HIGHLIGHT -> {
            setTypeface(this.typeface, Typeface.BOLD)
            setTextColor(
                MiscUtilities.getColor(R.color.turquoise_blue)
            )
        }
    }

    // Comparing with true means a null or false indent leaves the text as set.
    if (textStyleModel.indent == true) {
        // The string template turns the text into a plain String with four leading spaces,
        // dropping any spans from the model text.
        this.text = "    $text"
    }
}
