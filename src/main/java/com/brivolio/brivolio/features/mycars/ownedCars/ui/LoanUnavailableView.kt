/*
 * A custom ConstraintLayout that shows fixed content only: construction inflates its layout into
 * itself, and it offers no way to change what is shown.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R

class LoanUnavailableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    /**
     * Passing this view as the parent with attachToRoot true adds the inflated layout as this
     * view's child.
     */
    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.loan_unavailable_view, this, true)
    }
}
