/*
 * A compound view that inflates the branded action layout into itself and, when the XML supplies
 * an error message attribute, puts that text into tvErrorMessage.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

class BrivolioErrorRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        // With a null attrs, as when built from code, no XML attribute is read, so the message
        // normally keeps whatever the layout defines.
        context.obtainStyledAttributes(attrs, R.styleable.BrivolioErrorRetryView).apply {
            inflate(context, this)
        }
    }

    private fun inflate(context: Context, typedArray: TypedArray) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            inflate(R.layout.branded_action_view, this@BrivolioErrorRetryView, true)
        }

        // First attribute of the BrivolioErrorRetryView styleable holds the error message
        typedArray.getString(0)?.let {
            // The text is only replaced when the attribute yields a string; otherwise the layout's
            // own text stays.
            findViewById<TextView>(R.id.tvErrorMessage).text = it
        }
    }
}
