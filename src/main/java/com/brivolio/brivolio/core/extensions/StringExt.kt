/*
 * Converts strings into dates, numbers, enum constants, route values, intents and deep links,
 * checks them as JSON or dates, and wraps them in styled or clickable SpannableStrings. Each date
 * helper builds its own Locale.US SimpleDateFormat, so no format state is shared. The style
 * helpers mark only the first occurrence of a part.
 */
package com.brivolio.brivolio.core.extensions

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.stc.STCRoute
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Gives null when the start of the text doesn't match the pattern; text after a match is ignored.
 */
fun String.toDate(dateFormatString: String = "yyyy-MM-dd'T'HH:mm:ss", timezone: TimeZone = TimeZone.getDefault()): Date? {
    val format = SimpleDateFormat(
            dateFormatString,
            Locale.US
    )

    // The zone sets which instant a string without an offset maps to.
    format.timeZone = timezone

    return try {
        format.parse(this)
    } catch (exception: ParseException) {
        null
    }
}

/**
 * Unlike toDate, a ParseException reaches the caller.
 */
fun String.toDateUTC(): Date {
    val format = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss",
        Locale.US
    )

    format.timeZone = TimeZone.getTimeZone("UTC")

    return format.parse(this)
}

/**
 * No zone is set, so the source is read in the device zone; failed parsing gives null.
 */
fun String.toDateString(fromDateFormatString: String = "yyyy-MM-dd'T'HH:mm:ss", toDateFormatString: String = "MMM d, yyyy"): String? {
    val format = SimpleDateFormat(
            fromDateFormatString,
            Locale.US
    )

    return try {
        val date = format.parse(this)
        date.brivolioCustomDateFormatString(toDateFormatString)
    } catch (exception: ParseException) {
        null
    }
}

/**
 * First case-insensitive name match wins, so "active" finds ACTIVE; otherwise defaultValue.
 */
inline fun <reified T : Enum<T>> String.asEnumOrDefault(defaultValue: T): T =
        enumValues<T>().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: defaultValue

/**
 * "$1,234.50" gives 1234.5; any other symbol left in the text gives null.
 */
fun String.toCurrencyAmount(): Double? {
    return this.replace("$", "")
        .replace(",", "")
        .toDoubleOrNull()
}

/**
 * Null comes back only if building the intent throws.
 */
fun String.toWebIntent(): Intent? {
    try {
        val uri = Uri.parse(this)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val b = Bundle()
        b.putBoolean("new_window", true)
        intent.putExtras(b)

        return intent
    } catch (exception: Exception) {

    }

    return null
}

fun String.plusUrlHost(host: String): String {
    return this + "://" + host
}

/**
 * The host is joined with no separator: "/cars" with no host maps to cars, but host "h" yields key
 * "h/cars", which is unknown.
 */
fun String.toSTCRoute(host: String? = null): STCRoute {
    return when ((host ?: "") + this) {
        "/purchase" -> STCRoute.purchase
        "/cars" -> STCRoute.cars
        "/account/login" -> STCRoute.login
        "/sell-my-car" -> STCRoute.sellToBrivolioLoad
        "/faq/covid-19" -> STCRoute.covid
        else -> STCRoute.unknown
    }
}

/**
 * Keeps only digits, commas and periods, so "$1,234.56" parses to 1234.56 under Locale.US; a minus
 * sign is dropped as well, and empty or unparseable input gives NaN.
 */
fun String.parseCurrencyToNumberValue(locale: Locale = Locale.US) : Double {
    val format = NumberFormat.getNumberInstance(locale)

    if (format is DecimalFormat) format.isParseBigDecimal = true

    return try {
        format.parse(replace("[^\\d,.]".toRegex(), "")).toDouble()
    }
    catch (e: Exception) {
        Double.NaN
    }
}

/**
 * Extension to create a spannable string for displaying color on only a certain portion of text
 */
fun String.colorSpan(colorPart: String, colorResource: Int): SpannableString {
    val color = MiscUtilities.getColor(colorResource)
    val spannableString = SpannableString(this)
    val spannableStringLength = this.length
    val colorPartLength = colorPart.length

    // A missing part falls back to start 0, so "Hello".colorSpan("xyz", c) colors "Hel"; a part
    // longer than the receiver colors all of it.
    var start = this.indexOf(colorPart)
    if (start == -1) start = 0
    val end = if ( colorPartLength <= spannableStringLength) { start + colorPartLength } else {
        spannableStringLength
    }

    spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun String.boldSpan(boldPart: String): SpannableString {
    return this.boldSpan(listOf(boldPart))
}

/**
 * Extension to create a spannable string for displaying bold text on only certain portions of text
 */
fun String.boldSpan(boldPart: List<String>): SpannableString {
    val spannableString = SpannableString(this)

    // Each part uses the same start-0 fallback when absent; repeated parts restyle the same range.
    boldPart.forEach {
        val spannableStringLength = spannableString.length
        val boldPartLength = it.length

        var start = spannableString.indexOf(it)
        if (start == -1) start = 0
        val end = if ( boldPartLength <= spannableStringLength) { start + boldPartLength } else {
            spannableStringLength
        }

        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return spannableString
}

fun String.getClickableSpan(clickablePart: String, onClickListener: () -> Unit) : SpannableString {
    val spannableString = SpannableString(this)

    // Clicks reach the listener only if the showing TextView has a movement method such as
    // LinkMovementMethod.
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(p0: View) {
            onClickListener()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    // A missing part gives start -1, so setSpan throws; the error goes to Crashlytics and the
    // string returns unstyled.
    val start = this.indexOf(clickablePart)
    try {
        spannableString.setSpan(
            clickableSpan,
            start,
            start + clickablePart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    } catch (ex: IndexOutOfBoundsException) {
        FirebaseCrashlytics.getInstance().recordException(
            Exception("String Extension: Set spannable string -" +
                " Failed to set spannable string, Exception: ${ex.message}")
        )
    }
    return spannableString
}

/**
 * Extension to create a spannable string for displaying italic text on only a certain portion of text
 */
fun String.italicSpan(italicPart: String): SpannableString {
    val spannableString = SpannableString(this)
    val spannableStringLength = this.length
    val italicPartLength = italicPart.length

    // Same start-0 fallback as colorSpan when the part is absent.
    var start = this.indexOf(italicPart)
    if (start == -1) start = 0
    val end = if (italicPartLength <= spannableStringLength) { start + italicPartLength } else {
        spannableStringLength
    }

    spannableString.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun String.isValidJson(): Boolean {
    // Bare true and false pass; other bare values such as 42 fail, since only objects and arrays
    // are tried.
    if (this == "true" || this == "false") {
        return true
    }
    try {
        JSONObject(this)
    } catch (ex: JSONException) {
        try {
            JSONArray(this)
        } catch (ex1: JSONException) {
            return false
        }
    }
    return true
}

fun String.toDeepLink(context: Context): String {
    return context.getString(R.string.brivolio_notification_url_scheme) + "://" + this
}

/**
 * Validate date
 *
 * @return true if date is valid, false otherwise
 */
fun String.validateJavaDate(): Boolean {
    // Blank input counts as valid without parsing.
    val string = trim { it <= ' ' }
    if (string != "") {
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        // Non-lenient parsing rejects out-of-range fields like month 13 instead of rolling them
        // over.
        sdf.isLenient = false
        try {
            sdf.parse(this)
            println("$this is valid date format")
        } catch (e: ParseException) {
            println("$this is Invalid Date format")
            return false
        }
    }
    return true
}
