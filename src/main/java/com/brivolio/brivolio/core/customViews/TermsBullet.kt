/*
 * Inflates the bullet layout into itself, then copies the bulletText attribute from XML into
 * tvBullet once, at construction.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R

/**
 * One bulleted line of terms; its text (attribute bulletText) is in tvBullet, where screens make
 * parts of it links.
 */
class TermsBullet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.terms_bullet, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.TermsBullet).apply {
            // getString returns null when the layout omits the attribute, which leaves the text
            // empty.
            findViewById<TextView>(R.id.tvBullet).text = getString(R.styleable.TermsBullet_bulletText)
            // recycle hands the TypedArray back for reuse, so it must come after the last read
            // from it.
            recycle()
        }
    }
}
