/*
 * A reusable block with a title, a details text, an action button, a bottom spacer and a
 * separator. init inflates the layout, then applies optional strings, colors, pixel text sizes and
 * a bottom margin from the styled attributes, each with a fallback. Public setters override this
 * content at runtime. The text setters hide a child when its text is missing and show it
 * otherwise. Details text can be passed through a list of TextWithAction objects to build a
 * spannable string with tappable parts.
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
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import com.brivolio.brivolio.R
import com.google.android.material.button.MaterialButton

class ContentWithActionView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentWithActionView)
        inflate(context, typedArray)
    }

    private fun inflate(context: Context, typedArray: TypedArray) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.content_with_action_view, this, true)

        // Attribute indices within R.styleable.ContentWithActionView
        typedArray.getString(9)?.let {
            findViewById<TextView>(R.id.titleTV).text = it
        }

        typedArray.getString(5)?.let {
            findViewById<TextView>(R.id.detailsTV).text = it
        }

        typedArray.getString(0)?.let {
            findViewById<MaterialButton>(R.id.actionBtn).text = it
        }

        // Colors are always applied; when an attribute is unset, the fallback resource color is
        // used instead.
        val titleColor = typedArray.getColor(
            7,
            ContextCompat.getColor(context, R.color.dark_navy_blue)
        )

        val detailsTextColor = typedArray.getColor(
            3,
            ContextCompat.getColor(context, R.color.cool_grey)
        )

        val actionTextColor = typedArray.getColor(
            1,
            ContextCompat.getColor(context, R.color.white)
        )

        findViewById<TextView>(R.id.titleTV).setTextColor(titleColor)
        findViewById<TextView>(R.id.detailsTV).setTextColor(detailsTextColor)
        findViewById<MaterialButton>(R.id.actionBtn).setTextColor(actionTextColor)

        // Sizes default to 0 and only positive values are applied, so 0 keeps the layout's size;
        // for example, 16 px gives setTextSize(COMPLEX_UNIT_PX, 16f).
        val titleSize = typedArray.getDimensionPixelSize(
            8, 0
        )

        val detailsSize = typedArray.getDimensionPixelSize(
            4, 0
        )

        val actionTextSize = typedArray.getDimensionPixelSize(
            2,
            0
        )

        val marginBottom = typedArray.getDimensionPixelSize(
            6, 0
        )

        if (titleSize > 0) findViewById<TextView>(R.id.titleTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        if (detailsSize > 0) findViewById<TextView>(R.id.detailsTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize.toFloat())
        if (actionTextSize > 0) findViewById<MaterialButton>(R.id.actionBtn).setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize.toFloat())

        // LayoutParams here is ConstraintLayout.LayoutParams, because this class extends
        // ConstraintLayout. Assigning the params back to the spacer makes the new bottom margin
        // take effect in the next layout pass.
        if (marginBottom > 0) {
            val spacer = findViewById<Space>(R.id.marginSpacer)
            val spacerLayoutParam = spacer.layoutParams as LayoutParams
            spacerLayoutParam.setMargins(0, 0, 0, marginBottom)
            findViewById<Space>(R.id.marginSpacer).layoutParams = spacerLayoutParam
        }
    }

    /**
     * All values are raw pixels, and a null argument leaves that child's current size unchanged.
     */
    fun setContentSizes(
        titleSize: Int?,
        detailsSize: Int?,
        buttonTitleSize: Int?
    ) {

        titleSize?.let {
            findViewById<TextView>(R.id.titleTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        }

        detailsSize?.let {
            findViewById<TextView>(R.id.detailsTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsSize.toFloat())
        }

        buttonTitleSize?.let {
            findViewById<MaterialButton>(R.id.actionBtn).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTitleSize.toFloat())
        }

        invalidate()
    }

    /**
     * Both null and "" hide the title; any other text shows it.
     */
    fun setContentTitleText(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.titleTV).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.titleTV).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titleTV).text = text
        }
        invalidate()
    }

    /**
     * Each TextWithAction gets the original text and the builder returned by the one before it, so
     * the formatting builds up in list order. LinkMovementMethod lets clickable spans in the
     * TextView react to taps.
     */
    fun setAttributedTextToDetailsWithAction(text: String?, textWithActions: List<TextWithAction>? = null) {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.detailsTV).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.detailsTV).visibility = View.VISIBLE

            var attributedString = SpannableStringBuilder(text)
            textWithActions?.forEach {
                attributedString = it.formatText(context, text, attributedString)
            }

            findViewById<TextView>(R.id.detailsTV).setText(attributedString, TextView.BufferType.SPANNABLE)
            findViewById<TextView>(R.id.detailsTV).movementMethod = LinkMovementMethod.getInstance()
        }
        invalidate()
    }

    /**
     * Only null hides the button; an empty string still shows it, with an empty label.
     */
    fun setActionTitle(text: String?) {
        text?.let {
            findViewById<MaterialButton>(R.id.actionBtn).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.actionBtn).text = text
        } ?: run {
            findViewById<MaterialButton>(R.id.actionBtn).visibility = View.GONE
        }

        invalidate()
    }

    /**
     * The listener is passed to setOnClickListener unchanged, including null.
     */
    fun setActionListener(listener: View.OnClickListener?) {
        findViewById<MaterialButton>(R.id.actionBtn).setOnClickListener(listener)
    }

    /**
     * GONE removes the separator from layout entirely, rather than leaving empty space.
     */
    fun shouldShowSeparator(shouldShow: Boolean) {
        if (shouldShow) {
            findViewById<View>(R.id.separatorLinearView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.separatorLinearView).visibility = View.GONE
        }
    }
}
