/*
 * Displays an integer string as a row of DigitInGridView cells. The inflated layout supplies the
 * first cell, firstDigitView, inside a LinearLayout. setDigits reconfigures that cell and appends
 * one generated cell for each further character. The generated cells are tracked in
 * addedDigitViews so the next call can remove them before rebuilding. Emphasis and end-cap
 * backgrounds are set per cell through configureDigitView.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R

import kotlin.math.abs

class GridDigitsView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context)
    }

    /**
     * Holds only cells created by setDigits; firstDigitView belongs to the layout and is never
     * added here, so removing these leaves the single layout cell. Property initializers run
     * before the secondary constructor body, so the list exists before inflate.
     */
    private val addedDigitViews = mutableListOf<View>()

    private fun removeAddedDigitViews() {
        val container = findViewById<LinearLayout>(R.id.gridDigitsViewContainerLayout)
        addedDigitViews.forEach { container.removeView(it) }
        addedDigitViews.clear()
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.grid_digits_view, this, true)
    }

    /**
     * Strings that do not parse as an Int, such as empty, non-numeric or out-of-range text, match
     * neither branch and leave the current cells unchanged.
     */
    fun setDigits(digits: String) {
        if (digits.toIntOrNull() != null
            && abs(digits.toInt()) > 9
        ) {
            removeAddedDigitViews()
            val totalDigits: Int = digits.length
            // the first digit and the zeros directly following it are grayed out
            var isLeadingDigit = true
            // Example "1005": index 0 configures firstDigitView as first and leading. The two
            // zeros keep isLeadingDigit true and are grayed. '5' turns the flag false and, as
            // position 4 of 4, gets the last-digit background.
            for ((index, digit) in digits.toCharArray().withIndex()) {
                // True only for the first character, which reuses the layout's cell instead of
                // creating a new one.
                if (index + 1 == 1) {
                    configureDigitView(
                        digitView = findViewById(R.id.firstDigitView),
                        digitValue = digit - '0',
                        isFirstDigit = true,
                        isLeadingDigit = isLeadingDigit
                    )
                } else {
                    // Once a nonzero digit appears the flag stays false for good, so later zeros,
                    // as in 1050, are emphasized.
                    isLeadingDigit = isLeadingDigit && digit - '0' == 0
                    val digitView = createDigitView(context, digit - '0', index + 1, totalDigits, isLeadingDigit)
                    addedDigitViews.add(digitView)
                    findViewById<LinearLayout>(R.id.gridDigitsViewContainerLayout)
                        .addView(
                            digitView,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // A -1 pixel start margin makes each added cell overlap the
                                // previous one by one pixel.
                                marginStart = -1
                            })
                }
            }
        } else if (digits.toIntOrNull() != null
            && abs(digits.toInt()) <= 9
        ) {
            removeAddedDigitViews()
            // Values from -9 to 9 reach here. Zero is only grayed out; any other value has its
            // digit shown and emphasized, e.g. "-5" shows 5.
            val singleDigit = digits.toInt()
            findViewById<DigitInGridView>(R.id.firstDigitView).setAsSingleDigit()
            if (singleDigit == 0)
                findViewById<DigitInGridView>(R.id.firstDigitView).setGrayout()
            else {
                findViewById<DigitInGridView>(R.id.firstDigitView).setDigitVague(singleDigit)
                findViewById<DigitInGridView>(R.id.firstDigitView).setOutStanding()
            }
        }
    }

    private fun createDigitView(
        context: Context,
        digit: Int,
        orderDigit: Int,
        totalDigits: Int,
        isLeadingDigit: Boolean
    ): DigitInGridView {
        val digitView = DigitInGridView(context)
        // A generated id keeps added cells from sharing an id with each other or with
        // firstDigitView.
        digitView.id = View.generateViewId()

        return digitView.apply {
            configureDigitView(
                digitView = digitView,
                digitValue = digit,
                isFirstDigit = false,
                isLastDigit = totalDigits == orderDigit,
                isLeadingDigit = isLeadingDigit
            )
        }
    }

    private fun configureDigitView(
        digitView: DigitInGridView,
        digitValue: Int,
        isFirstDigit: Boolean = false,
        isLastDigit: Boolean = false,
        isLeadingDigit: Boolean = false // leading digits are grayed out instead of highlighted

    ) {
        digitView.setDigitVague(digitValue)

        // Created cells pass isFirstDigit false, and the first cell leaves isLastDigit at its
        // default false, so each cell matches at most one position branch.
        when {
            isFirstDigit -> digitView.setAsFirstDigit()
            isLastDigit -> digitView.setAsLastDigit()
            else -> digitView.setAsOrdinaryDigit()
        }

        if (isLeadingDigit) digitView.setGrayout()
        else digitView.setOutStanding()
    }

}
