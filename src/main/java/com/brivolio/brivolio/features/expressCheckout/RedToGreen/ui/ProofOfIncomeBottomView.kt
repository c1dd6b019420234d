/*
 * Builds the bottom panel of the pay-period proof-of-income steps as a RelativeLayout that fills
 * itself on demand rather than in its constructors. setUpData stores an employee type and a screen
 * type, then inflates. inflate picks a layout from the screen type, and setupView rewrites the
 * header and subtitle from both values together. The fields must be set before inflation, because
 * both steps read them rather than taking parameters.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.EmployeeType

class ProofOfIncomeBottomView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here and inflate nothing, so the view stays empty until setUpData
     * is called.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    var mEmployeeType: EmployeeType? = null
    var mPayPeriodScreenType: PayPeriodScreenType? = null


    /**
     * With a null context the fields are still stored, but no layout is inflated or configured.
     */
    fun setUpData(context: Context?, employeeType: EmployeeType?, type: PayPeriodScreenType?) {
        mEmployeeType = employeeType
        mPayPeriodScreenType = type
        context?.let { inflate(it) }
    }

    private fun inflate(context: Context) {
        // A null screen type falls to the empty branch, so nothing is inflated, yet setupView
        // still runs; each of its lookups sits behind a screen-type check, so none of them
        // execute.
        when (mPayPeriodScreenType) {
            PayPeriodScreenType.ScreenPayPeriod -> {
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.payperiod_bottom_fragment,
                    this,
                    true
                )
            }

            PayPeriodScreenType.ScreenGrossPayorHourlyRate -> {
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.gross_or_hourly_bottom_fragment,
                    this,
                    true
                )
            }


            // ScreenHours reuses the gross-or-hourly layout, so only the texts set in setupView
            // tell the two screens apart.
            PayPeriodScreenType.ScreenHours -> {
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.gross_or_hourly_bottom_fragment,
                    this,
                    true
                )
            }


            else -> {

            }
        }

        setupView()

    }

    private fun setupView() {
        when (mEmployeeType) {
            EmployeeType.Salary -> {
                // Salary changes text only on the gross-or-hourly screen; on ScreenHours and
                // ScreenPayPeriod the inflated layout keeps its own texts.
                if (mPayPeriodScreenType == PayPeriodScreenType.ScreenGrossPayorHourlyRate) {
                    findViewById<TextView>(R.id.gross_or_hourly_header).text =
                        context.getString(R.string.pay_period_gross_rate_header)
                    findViewById<TextView>(R.id.gross_or_hourly_subtitle).text =
                        context.getString(R.string.pay_period_gross_rate_subtitle)
                }
            }

            EmployeeType.Hourly -> {
                if (mPayPeriodScreenType == PayPeriodScreenType.ScreenGrossPayorHourlyRate) {
                    findViewById<TextView>(R.id.gross_or_hourly_header).text =
                        context.getString(R.string.pay_period_how_many_hours)
                    // GONE removes the subtitle from the layout entirely, so it takes no space in
                    // the panel.
                    findViewById<TextView>(R.id.gross_or_hourly_subtitle).visibility = View.GONE
                } else if (mPayPeriodScreenType == PayPeriodScreenType.ScreenHours) {
                    findViewById<TextView>(R.id.gross_or_hourly_header).text =
                        context.getString(R.string.pay_period_hourly_rate)
                    findViewById<TextView>(R.id.gross_or_hourly_subtitle).visibility = View.GONE

                }
            }
            else -> {

            }


        }


    }

    enum class PayPeriodScreenType {
        ScreenPayPeriod,
        ScreenGrossPayorHourlyRate,
        ScreenHours
    }

}
