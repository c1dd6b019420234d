/*
 * A RelativeLayout that inflates the gallery overlay layout into itself and exposes setters for
 * the caption, the position counter and the close button. Every constructor calls init, so the
 * child views exist before any setter looks them up with findViewById.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.badgeViews

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolio.brivolio.R

class GalleryImageOverlayView : RelativeLayout{
    constructor(context: Context) : super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * The caption is shown only when the title is non-empty and the description is neither null
     * nor empty; otherwise the text is cleared. For title "Seats" and description "Leather" the
     * text is "Seats\n Leather", with bold over indices 0 to 5, which is the title alone.
     */
    fun setDescription(title: String = "", description: String?) {
        val descriptionString = "${title}\n $description"

        if (title.isNotEmpty() && description.isNullOrEmpty().not()) {
            val spannableString = SpannableStringBuilder(descriptionString)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.galleryImageDescription).text = spannableString
        } else {
            findViewById<TextView>(R.id.galleryImageDescription).text = ""
        }
    }

    /**
     * pos is zero-based, so pos 0 with totalCount 12 shows "1/12".
     */
    fun setPosition(pos: Int, totalCount: Int) {
        findViewById<TextView>(R.id.galleryImagePositionTextView).text = "${pos+1}/$totalCount"
    }

    fun setCloseListener(clickListener: View.OnClickListener) {
        this.findViewById<ImageView>(R.id.galleryCloseImageButton).setOnClickListener(clickListener)
    }

    private fun init(context: Context) {
        val inflater: LayoutInflater =context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vdp_gallery_image_overlay, this, true)

    }

}
