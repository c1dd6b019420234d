/*
 * Builds a new styled copy of the text with an asterisk before it, or after it when atTheEnd is
 * true, and colors only the asterisk with the given color resource.
 */
package com.brivolio.brivolio.core.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities

fun CharSequence.addStyledAsterisk(atTheEnd: Boolean = false,
                                   @ColorRes color: Int = R.color.turquoise_blue
): SpannableStringBuilder {
    return SpannableStringBuilder().also {
        if (atTheEnd) {
            it.append(this)
            it.append("*")
            // The span starts at the original length, which is the asterisk's index: for "Name" it
            // covers 4 to 5.
            it.setSpan(ForegroundColorSpan(MiscUtilities.getColor(color)), this.length, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            it.append("*")
            it.append(this)
            it.setSpan(ForegroundColorSpan(MiscUtilities.getColor(color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
