/*
 * Pairs an image with a description text. The constructor inflates image_and_description_view and
 * applies the ImageWithDescriptionView XML attributes to the description. The setters replace the
 * image or text afterwards. setAttributedDescription restyles the first case-insensitive match of
 * a substring using theme attributes, leaving the rest of the description in the TextView's own
 * style.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R

class ImageWithDescriptionView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes absent from XML fall back to the defaults given in inflate.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageWithDescriptionView)
        inflate(context, typedArray)
    }

    private fun inflate(context: Context, typedArray: TypedArray) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.image_and_description_view, this, true)
        // styleable indices: 0 = text, 1 = text color, 2 = text size
        findViewById<TextView>(R.id.descriptionTV).text = typedArray.getString(0)
        // Without a color attribute the text uses the cool_grey color resource.
        findViewById<TextView>(R.id.descriptionTV).setTextColor(
            typedArray.getColor(
                1,
                ContextCompat.getColor(context, R.color.cool_grey)
            )
        )
        // A size of 0 or less, including an absent attribute, keeps the layout's text size. A
        // given size is applied in raw pixels because getDimensionPixelSize has already converted
        // it.
        val size = typedArray.getDimensionPixelSize(2, 0)
        if (size > 0) {
            findViewById<TextView>(R.id.descriptionTV).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat());
        }
    }

    fun setImage(drawable: Drawable) {
        findViewById<ImageView>(R.id.imageView).setImageDrawable(drawable)
    }

    fun setDescription(text: String) {
        findViewById<TextView>(R.id.descriptionTV).text = text
    }

    /**
     * attributedStyle and textColor are theme attribute ids, not resource ids; they are resolved
     * against the current theme below.
     */
    fun setAttributedDescription(description: String, attributedText: String, attributedStyle: Int = R.attr.textAppearanceSubtitle3, textColor: Int = R.attr.colorOnBackground) {
        val text = SpannableString(description)
        // The search ignores case and finds only the first occurrence, e.g. description "Pay Now
        // or later" with "now" gives start 4 and end 7. Later matches stay unstyled.
        val startIndex = text.indexOf(attributedText, 0, true)
        val endIndex = startIndex + attributedText.length
        val styleTypedValue = TypedValue()
        val colorTypedValue = TypedValue()
        // attributedText must occur in the description and both attributes must resolve in the
        // current theme. Otherwise the description is shown without any span.
        if (startIndex >= 0 && context.theme.resolveAttribute(attributedStyle, styleTypedValue, true)
            && context.theme.resolveAttribute(textColor, colorTypedValue, true)
        ) {
            // The resolved data of the style and color attributes is handed to the span as its
            // appearance and color arguments.
            val textAppearanceSpan = TextAppearanceSpan(this.context, styleTypedValue.data, colorTypedValue.data)
            text.setSpan(textAppearanceSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // BufferType.SPANNABLE keeps the span, so the TextView can display the styled range.
        findViewById<TextView>(R.id.descriptionTV).setText(text, TextView.BufferType.SPANNABLE)
    }
}
