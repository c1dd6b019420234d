/*
 * Shows a card whose title, message and calendar background come from XML attributes, and switches
 * to a date display once a date is supplied. At first, init reads the styled attributes and
 * inflates the layout with the "as soon as" label and the calendar hidden and the message showing.
 * updateView reverses that state: it shows the label and calendar, passes the DateTime to
 * BrivolioCalendarDisplayView, and hides the message.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R
import org.joda.time.DateTime

class BrivolioSoonestTimeView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrivolioSoonestTimeView)
        inflate(context, typedArray)
    }

    private fun inflate(context: Context, typedArray: TypedArray) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.brivolio_soonest_time_view, this, true)

        // Attribute indices within R.styleable.BrivolioSoonestTimeView
        val title = findViewById<TextView>(R.id.tvFlightCreditTitle)
        // An unset attribute makes getString return null, which leaves this TextView empty.
        title.text = typedArray.getString(2)

        val message = findViewById<TextView>(R.id.tvMessage)
        message.text = typedArray.getString(1)

        // The null check keeps the layout's own image when no background drawable is given.
        val calendarBackground = typedArray.getDrawable(0)
        if (calendarBackground != null) {
            val background = findViewById<ImageView>(R.id.ivCalendarDisplayViewBackground)
            background.setImageDrawable(calendarBackground)
        }

        // The label and the calendar stay hidden until updateView receives a date.
        val asSoonText = findViewById<TextView>(R.id.tvAsSoonAs)
        asSoonText.visibility = View.GONE

        val calendarView = findViewById<BrivolioCalendarDisplayView>(R.id.calendarView)
        calendarView.visibility = View.GONE
    }

    fun updateView(dateTime: DateTime) {
        val asSoonAs = findViewById<TextView>(R.id.tvAsSoonAs)
        asSoonAs.visibility = View.VISIBLE

        val calendarDisplay = findViewById<BrivolioCalendarDisplayView>(R.id.calendarView)
        calendarDisplay.visibility = View.VISIBLE

        // The calendar is made visible before the date is pushed into it, so the new date shows as
        // soon as this call returns.
        findViewById<BrivolioCalendarDisplayView>(R.id.calendarView).updateView(dateTime)

        // The attribute-supplied message is replaced by the date display, so it is hidden from
        // here on.
        val discountedMessage = findViewById<TextView>(R.id.tvMessage)
        discountedMessage.visibility = View.GONE
    }
}
