/*
 * A ConstraintLayout compound view that shows a title line above a details line, styled once from
 * XML attributes and updated later from code. At construction it inflates the layout as its own
 * children and applies title and details text, colors, pixel text sizes and a bottom margin for a
 * spacer. setTitleText and setAttributedTextToDetailsWithAction replace the text and hide a
 * TextView with GONE when there is nothing to show. In setAttributedTextToDetailsWithAction, each
 * TextWithAction adds spans to one shared SpannableStringBuilder, and clickable spans respond to
 * taps through LinkMovementMethod.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.content.res.TypedArray
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.legacy.widget.Space
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities

class TitleAndDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The numeric indexes read in inflate are positions in R.styleable.TitleAndDetailsView,
        // not attribute ids.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleAndDetailsView)
        inflate(context, attributes)
    }

    private fun inflate(context: Context, attributes: TypedArray) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below can find titleTV, detailsTV and marginSpacer.
        inflater.inflate(R.layout.title_and_details_view, this, true)
        // getString returns null when the attribute is not set, which leaves the TextView empty.
        findViewById<TextView>(R.id.titleTV).text = attributes.getString(6)
        findViewById<TextView>(R.id.detailsTV).text = attributes.getString(3)
        val titleColor =
            attributes.getColor(4, MiscUtilities.getColor(R.color.dark_navy_blue))

        val detailsColor =
            attributes.getColor(1, MiscUtilities.getColor(R.color.cool_grey))

        findViewById<TextView>(R.id.titleTV).setTextColor(titleColor)
        findViewById<TextView>(R.id.detailsTV).setTextColor(detailsColor)

        // getDimensionPixelSize turns a dimension into whole pixels, for example 16sp at density 2
        // gives 32. The default of 0 means "not set", so each positive check below keeps the
        // layout's own size or margin.
        val titleTextSize = attributes.getDimensionPixelSize(5, 0)
        val detailsTextSize = attributes.getDimensionPixelSize(2, 0)
        val bottomMargin = attributes.getDimensionPixelSize(0, 0)
        // COMPLEX_UNIT_PX is used because the value is already in pixels; a unit such as SP would
        // scale it a second time.
        if (titleTextSize > 0) findViewById<TextView>(R.id.titleTV).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat()
        )
        if (detailsTextSize > 0) findViewById<TextView>(R.id.detailsTV).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, detailsTextSize.toFloat()
        )
        if (bottomMargin > 0) {
            with(findViewById<Space>(R.id.marginSpacer)) {
                // The cast requires the spacer's params to be ConstraintLayout.LayoutParams.
                // Assigning them back calls requestLayout, so the new bottom margin takes effect.
                val btnLayoutParams = (findViewById<Space>(R.id.marginSpacer).layoutParams
                        as LayoutParams)
                btnLayoutParams.setMargins(0, 0, 0, bottomMargin)
                layoutParams = btnLayoutParams

            }
        }
    }

    @Suppress("unused")
    fun setContentSize(titleSize: Int?, detailsSize: Int?) {
        // A null argument leaves that size unchanged. Values are in pixels, as in inflate.
        titleSize?.let {
            findViewById<TextView>(R.id.titleTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        detailsSize?.let {
            findViewById<TextView>(R.id.detailsTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        invalidate()
    }

    fun setTitleText(text: String, isAllCaps: Boolean = false) {
        // VISIBLE is set again because an earlier call with empty text may have hidden the title.
        // isAllCaps is applied only when there is text.
        if (text.isNotEmpty()) {
            findViewById<TextView>(R.id.titleTV).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titleTV).text = text
            findViewById<TextView>(R.id.titleTV).isAllCaps = isAllCaps
        } else findViewById<TextView>(R.id.titleTV).visibility = View.GONE
    }

    fun setAttributedTextToDetailsWithAction(text: String?, textWithActions: List<TextWithAction>? = null) {

        // Null or empty text hides the details with GONE, so it takes no space.
        if (text.isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.detailsTV).visibility = View.VISIBLE
            var spanText = SpannableStringBuilder(text)
            if (textWithActions != null) {
                // Each TextWithAction matches against the original plain text and adds spans to
                // the builder built so far. Its return value becomes the builder for the next one,
                // so spans from earlier entries are kept.
                for (textWithAction in textWithActions) spanText =
                    textWithAction.formatText(context, text!!, spanText)
            }
            // BufferType.SPANNABLE keeps the spans on the displayed text.
            findViewById<TextView>(R.id.detailsTV).setText(spanText, TextView.BufferType.SPANNABLE)
            // Without LinkMovementMethod, touches never reach ClickableSpan.onClick.
            findViewById<TextView>(R.id.detailsTV).movementMethod = LinkMovementMethod.getInstance()
        } else findViewById<TextView>(R.id.detailsTV).visibility = View.GONE

        this.invalidate()

    }
}
