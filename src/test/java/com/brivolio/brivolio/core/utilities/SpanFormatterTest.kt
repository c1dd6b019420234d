/*
 * Checks that SpanFormatter.format fills positional specifiers like String.format while keeping
 * the spans of its CharSequence arguments.
 */
package com.brivolio.brivolio.core.utilities

import android.text.SpannableString
import android.text.style.UnderlineSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpanFormatterTest {

    @Test
    fun styledArgumentsKeepTheirSpansWhereTheyLand() {
        val amount = SpannableString("$250.00").apply { setSpan(UnderlineSpan(), 0, length, 0) }

        // %2$s places the amount first. "Autopay of " is 11 characters, so the underline should
        // cover 11 to 18, the 7 characters of the amount. %% gives a single percent sign.
        val text = SpanFormatter.format("Autopay of %2\$s starts %1\$s, %3\$d%% of your balance", "June 1", amount, 5)

        assertEquals("Autopay of $250.00 starts June 1, 5% of your balance", text.toString())
        val span = text.getSpans(0, text.length, UnderlineSpan::class.java).single()
        assertEquals(11, text.getSpanStart(span))
        assertEquals(18, text.getSpanEnd(span))
    }
}
