/*
 * The two steps a kind of tappable text implements: formatText marks its matches with spans, and
 * action runs when a matched piece of text is tapped.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.text.SpannableStringBuilder

/**
 * Marks the parts of a text that act when tapped (for example web addresses) and performs that
 * action.
 */
interface TextWithAction {
    fun action(context: Context, matchedText: String)

    /** Adds the spans for the matches found in text to forSpanText, which holds the same characters. */
    fun formatText(context: Context, text: String, forSpanText: SpannableStringBuilder): SpannableStringBuilder
}
