/*
 * Short visibility setters; the visible property counts INVISIBLE as not visible, and setting it
 * to false hides the view with GONE.
 */
package com.brivolio.brivolio.core.extensions

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

/** Hidden and taking no room. */
fun View.hide() {
    visibility = View.GONE
}

/** Hidden but keeping its room. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
