/*
 * A selectable answer row: a vertical LinearLayout that inflates its own option layout and swaps
 * its background between a normal and a selected drawable. Every constructor ends in the
 * three-argument one, which inflates the layout and applies margins, padding, background and text
 * style. setButtonStatus then restyles the row and records the state that getButtonSelected
 * returns. The title, subtitle and edit-button setters fill in or reveal views from the inflated
 * layout.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.brivolio.brivolio.R

class OptionTextView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs after the superclass constructor, so whichever constructor is used, the child views
        // exist before any setter is called.
        inflate(context)
    }

    /**
     * Kept in step by selectTextView; it stays false until the first setButtonStatus call.
     */
    var optionSelected = false

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view places the layout's children inside this row rather than
        // returning a separate root.
        inflater.inflate(R.layout.kiq_question_option_layout, this, true)
        orientation = LinearLayout.VERTICAL
        setupView()
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.kiq_questions_options_text).text = text
    }

    fun showEditButton() {
        findViewById<TextView>(R.id.kiq_question_edit).visibility = View.VISIBLE
    }

    /**
     * The subtitle stays hidden until text is set here.
     */
    fun setSubTitle(text: String) {
        findViewById<TextView>(R.id.kiq_question_subtitle).text = text
        findViewById<TextView>(R.id.kiq_question_subtitle).visibility = View.VISIBLE
    }

    private fun setupView() {
        val optionTextView: TextView? = findViewById(R.id.kiq_questions_options_text)

        val margin = resources.getDimensionPixelSize(R.dimen.dp_8)
        val marginV = resources.getDimensionPixelSize(R.dimen.dp_1)
        val paddingAll = resources.getDimensionPixelSize(R.dimen.dp_8)

        val optionsViewLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        // Margins come from the dp_8 dimension on the left and right and from dp_1 on the top and
        // bottom.
        optionsViewLayoutParams.setMargins(margin, marginV, margin, marginV)
        background = ContextCompat.getDrawable(context, R.drawable.kiq_questions_options_bg)
        setPadding(paddingAll, paddingAll, paddingAll, paddingAll)

        this.layoutParams = optionsViewLayoutParams

        // The non-null assertion throws if the inflated layout lacks kiq_questions_options_text.
        TextViewCompat.setTextAppearance(optionTextView!!, R.style.TextAppearance_BrivolioTheme_Body4)
        optionTextView.setTextColor(resources.getColor(R.color.darkest_navy_blue))
    }

    fun setButtonStatus(selected: Boolean) {
        selectTextView(selected)
    }

    private fun selectTextView(status: Boolean) {
        val margin = resources.getDimensionPixelSize(R.dimen.dp_8)
        val marginV = resources.getDimensionPixelSize(R.dimen.dp_1)
        val paddingAll = resources.getDimensionPixelSize(R.dimen.dp_8)

        val optionsViewLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        optionsViewLayoutParams.setMargins(margin, marginV, margin, marginV)
        // Both branches set the same padding and layout params; only the background drawable
        // depends on the status.
        if (status) {
            background = ContextCompat.getDrawable(context, R.drawable.kiq_questions_options_bg_selected)
            setPadding(paddingAll, paddingAll, paddingAll, paddingAll)
            this.layoutParams = optionsViewLayoutParams
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.kiq_questions_options_bg)
            setPadding(paddingAll, paddingAll, paddingAll, paddingAll)
            this.layoutParams = optionsViewLayoutParams
        }
        optionSelected = status
    }

    fun getButtonSelected(): Boolean {
        return optionSelected
    }
}
