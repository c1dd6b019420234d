/*
 * A TextWithAction that finds web addresses in text and makes each one a tappable span that opens
 * a browser. formatText scans the plain text with Patterns.WEB_URL and adds one ClickableSpan for
 * each match. A tap calls action with the matched text, which normalizes it into a URL and starts
 * an ACTION_VIEW intent.
 */
package com.brivolio.brivolio.core.customViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics

class URLTextWithActionToOpenWeb : TextWithAction {
    override fun action(context: Context, matchedText: String) {
        var url = matchedText
        if (url.startsWith("https://").not() && url.startsWith("http://").not())
            url = "https://$url"
        if (url.endsWith(".")) {
            url = url.substring(0, url.length - 1)
        }
        try {
            val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The intent starts only when context is an Activity; with any other Context, the tap
            // does nothing.
            if (context is Activity) context.startActivity(openBrowser)
        } catch (e: Exception) {
            Log.d("OpenBrowser", "Browser open failed, url is $url")
            FirebaseCrashlytics.getInstance().recordException(Exception("Browser open failed, url is $url"))
        }
    }

    override fun formatText(context: Context, text: String, forSpanText: SpannableStringBuilder): SpannableStringBuilder {
        // The offsets found in text are applied to forSpanText. This is correct only while the
        // builder holds the same characters as text, as it does when it was built from that text.
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val matchedText = matcher.group()
            // Each match gets its own span, and each span captures its own matchedText and the
            // context passed to formatText.
            forSpanText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        action(context, matchedText)
                    }
                },
                start, end, 0
            )
        }
        return forSpanText
    }
}
