/*
 * Walks the format from left to right, replacing each specifier it matches inside a
 * SpannableStringBuilder, so spans around it shift instead of being lost. A %s with a Spanned
 * argument inserts the argument itself; every other conversion goes through String.format with the
 * same flags, width and precision.
 */
package com.brivolio.brivolio.core.utilities

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import java.util.regex.Pattern

/**
 * String.format for styled text: the spans of the format and of Spanned arguments given to %s
 * stay in the result.
 */
object SpanFormatter {
    private val formatSpecifier = Pattern.compile("%(\\d+\\$)?([-#+ 0,(]*)?(\\d+)?(\\.\\d+)?([tT])?([a-zA-Z%])")

    fun format(format: CharSequence, vararg args: Any?): SpannedString {
        val out = SpannableStringBuilder(format)
        var start = 0
        var nextArgument = 0
        while (start < out.length) {
            // A new matcher is made each pass because out changes after every replacement.
            val matcher = formatSpecifier.matcher(out)
            if (!matcher.find(start)) break
            val conversion = matcher.group(6)
            val replacement: CharSequence = when (conversion) {
                "%" -> "%"
                "n" -> "\n"
                else -> {
                    // Example: "%2$s" gives index 1 and leaves the running counter alone;
                    // unnumbered specifiers take the arguments in order, and an index past the end
                    // of args throws.
                    val index = matcher.group(1)?.dropLast(1)?.toInt()?.minus(1) ?: nextArgument++
                    val argument = args[index]
                    if (conversion == "s" && argument is Spanned) argument
                    else String.format("%" + (matcher.group(2) ?: "") + (matcher.group(3) ?: "") +
                        (matcher.group(4) ?: "") + (matcher.group(5) ?: "") + conversion, argument)
                }
            }
            out.replace(matcher.start(), matcher.end(), replacement)
            // Resuming after the replacement keeps inserted text, such as a literal %, from being
            // scanned again as a specifier.
            start = matcher.start() + replacement.length
        }
        return SpannedString(out)
    }
}
