/*
 * A ConstraintLayout compound view that shows two stacked title lines, set up entirely from XML
 * attributes when it is constructed. It inflates two_line_title as its own children and sets the
 * top and bottom text. Both lines get one shared color, white unless the attribute is set. Each
 * line can get its own pixel text size, and a spacer can get a bottom margin.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import com.brivolio.brivolio.R

class TwoLineTitle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // As in TitleAndDetailsView, the numeric indexes are positions in
        // R.styleable.BrivolioTwoLineTitle.
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.BrivolioTwoLineTitle
        )
        inflate(context, attributes)
    }

    private fun inflate(context: Context, attributes: TypedArray) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because attachToRoot is true, tvTitleTop, tvTitleBottom and marginSpacer become
        // reachable through this view's findViewById.
        inflater.inflate(R.layout.two_line_title, this, true)
        findViewById<TextView>(R.id.tvTitleTop).text = attributes.getString(5)
        findViewById<TextView>(R.id.tvTitleBottom).text = attributes.getString(1)

        // A single color attribute drives both lines, so they cannot differ in color through XML.
        val titleColor =
            attributes.getColor(2, ContextCompat.getColor(context, R.color.white))

        findViewById<TextView>(R.id.tvTitleTop).setTextColor(titleColor)
        findViewById<TextView>(R.id.tvTitleBottom).setTextColor(titleColor)

        // Zero is the "not set" default. The positive checks below leave the layout's sizes and
        // margins alone unless the attribute is given.
        val topTextSize = attributes.getDimensionPixelSize(4, 0)
        val bottomTextSize = attributes.getDimensionPixelSize(0, 0)
        val bottomMargin = attributes.getDimensionPixelSize(3, 0)

        if (topTextSize > 0) findViewById<TextView>(R.id.tvTitleTop).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, topTextSize.toFloat()
        )

        if (bottomTextSize > 0) findViewById<TextView>(R.id.tvTitleBottom).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, bottomTextSize.toFloat()
        )

        if (bottomMargin > 0) {
            with(findViewById<Space>(R.id.marginSpacer)) {
                // The params are cast to ConstraintLayout.LayoutParams and then reassigned so that
                // the new bottom margin causes a relayout.
                val btnLayoutParams = (findViewById<Space>(R.id.marginSpacer).layoutParams
                        as LayoutParams)
                btnLayoutParams.setMargins(0, 0, 0, bottomMargin)
                layoutParams = btnLayoutParams
            }
        }
    }
}
