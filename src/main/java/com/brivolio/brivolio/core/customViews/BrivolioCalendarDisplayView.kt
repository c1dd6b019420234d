/*
 * A compound view that inflates a calendar layout into itself and shows one date from a Joda
 * DateTime. updateView writes the weekday and month short names, joined by a comma, into one text
 * and the day of the month into another. For example, Tuesday 5 March in an English locale shows
 * "Tue, Mar" and "5".
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R
import org.joda.time.DateTime

class BrivolioCalendarDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            // Attaching to this view makes the layout's children descendants of it, which is what
            // lets updateView's findViewById calls find tvMonthDay and tvDayNumber.
            inflate(R.layout.brivolio_calendar_display_view, this@BrivolioCalendarDisplayView, true)
        }
    }

    fun updateView(dateTime: DateTime) {
        findViewById<TextView>(R.id.tvMonthDay).text = String.format(
            "%s, %s",
            dateTime.dayOfWeek().asShortText,
            dateTime.monthOfYear().asShortText
        )
        findViewById<TextView>(R.id.tvDayNumber).text = dateTime.dayOfMonth().asText
    }
}
