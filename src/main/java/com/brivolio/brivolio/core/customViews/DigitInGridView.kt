/*
 * A single digit cell used by GridDigitsView. It inflates digit_in_grid_view into itself, shows
 * one digit in digitTV and swaps its container border to match its position in a number. Callers
 * choose emphasis with setOutStanding or setGrayout and a position with one of the setAs methods.
 * These calls touch different properties, so their order does not matter.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R

import kotlin.math.abs

class DigitInGridView: ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.digit_in_grid_view, this, true)
    }
    /**
     * color is a color resource id resolved through ContextCompat against this view's context, not
     * a color int; full alpha marks the digit as emphasized.
     */
    fun setOutStanding(color: Int = R.color.white) {
        findViewById<TextView>(R.id.digitTV).setTextColor(ContextCompat.getColor(context, color))
        findViewById<TextView>(R.id.digitTV).alpha = 1f
    }
    /**
     * Same color handling as setOutStanding; only the 0.3 alpha differs, which dims the digit.
     */
    fun setGrayout(color: Int = R.color.white) {
        findViewById<TextView>(R.id.digitTV).setTextColor(ContextCompat.getColor(context, color))
        findViewById<TextView>(R.id.digitTV).alpha = 0.3f
    }
    /**
     * Keeps only the last decimal digit of the absolute value, so the cell always shows one
     * character, e.g. -47 gives abs 47, then 47 % 10 = 7.
     */
    fun setDigitVague(digit: Int) {
        val realDigit =  abs(digit) % 10
        findViewById<TextView>(R.id.digitTV).text = realDigit.toString()

    }
    /**
     * Picks the drawable for a number with one digit; the other setAs methods pick left-rounded,
     * right-rounded or square edges for the first, last and middle cells of a longer number.
     */
    fun setAsSingleDigit() {
        findViewById<ConstraintLayout>(R.id.digitContainerLayout).background = ContextCompat.getDrawable(
            context,
            R.drawable.rounded_pale_blue_edge
        )
    }
    fun setAsOrdinaryDigit() {
        findViewById<ConstraintLayout>(R.id.digitContainerLayout).background = ContextCompat.getDrawable(
            context,
            R.drawable.square_pale_blue_edge
        )
    }
    fun setAsFirstDigit() {
        findViewById<ConstraintLayout>(R.id.digitContainerLayout).background = ContextCompat.getDrawable(
            context,
            R.drawable.left_rounded_pale_blue_edge
        )
    }
    fun setAsLastDigit() {
        findViewById<ConstraintLayout>(R.id.digitContainerLayout).background = ContextCompat.getDrawable(
            context,
            R.drawable.right_rounded_pale_blue_edge
        )
    }
}
