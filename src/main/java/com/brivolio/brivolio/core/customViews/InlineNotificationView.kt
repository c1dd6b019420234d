/*
 * Inflates its own layout into itself in the constructor, then fills the icon, title, message and
 * button each time updateView is called. Every call replaces the button's listener, so only the
 * most recent action runs on a tap.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.brivolio.brivolio.R

/**
 * A notice inside a screen: icon, title, message and one action.
 */
class InlineNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true this LinearLayout becomes the parent of the inflated views, which is
     * what lets the findViewById calls below find them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.inline_notification_view, this, true)
    }

    /**
     * icon is a drawable resource id, passed straight to setImageResource.
     */
    fun updateView(icon: Int, title: String, message: String, actionText: String, action: () -> Unit) {
        findViewById<ImageView>(R.id.inlineNotificationIcon).setImageResource(icon)
        findViewById<TextView>(R.id.inlineNotificationTitle).text = title
        findViewById<TextView>(R.id.inlineNotificationMessage).text = message
        findViewById<MaterialButton>(R.id.inlineNotificationAction).apply {
            text = actionText
            setOnClickListener { action() }
        }
    }
}
