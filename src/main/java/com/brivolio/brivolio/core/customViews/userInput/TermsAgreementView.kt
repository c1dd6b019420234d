package com.brivolio.brivolio.core.customViews.userInput

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R

open class TermsAgreementView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This reuses the BrivolioEditText attributes. The base inflate ignores them, leaving them
        // to subclasses, which run before their own fields are initialized.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BrivolioEditText)
        inflate(context, typeArray)
    }

    protected open fun inflate(context: Context, typedArray: TypedArray) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.terms_agreement_view, this, true)
    }

}
