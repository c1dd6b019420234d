/*
 * Logs a tap event named after the view to the analytics service, and wraps click listeners so
 * that the logging happens before each click's own action.
 */
package com.brivolio.brivolio.core.extensions

import android.view.View
import android.widget.TextView
import com.brivolio.brivolio.core.BrivolioAnalyticsService

/**
 * Logs a tap on this view, named by its text, else by its id's name.
 */
fun View.trackIt() {
    // A TextView, buttons included, is named by its text even when that text is empty; a view that
    // is not a TextView and has no id is named by its class.
    val name = (this as? TextView)?.text?.toString()
        ?: if (id != View.NO_ID) resources.getResourceEntryName(id) else javaClass.simpleName
    BrivolioAnalyticsService.getInstance().logEvent("Button Tap", mapOf("Button" to name))
}

/**
 * A click listener that logs each tap (see trackIt) before it acts.
 */
fun View.setTrackableClickListener(onClick: (View) -> Unit) {
    setOnClickListener {
        it.trackIt()
        onClick(it)
    }
}
