/*
 * A horizontal LinearLayout of four financing value cells, filled with data from a
 * VehicleFinancing by populateView. Inflation adds valueViewMonth, valueViewApr,
 * valueViewMoneyDown and valueViewTerm as children. populateView finds each cell by id and then
 * searches inside that cell for tvTitleOne, tvValue or tvTitleTwo. Those shared inner ids resolve
 * to the right cell because each lookup is scoped to one cell.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.setSuperScriptSpan
import com.brivolio.brivolio.core.extensions.toAPRString
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleFinancing

open class VehicleFinancingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    protected open fun inflate(context: Context) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vehicle_financing_view, this, true)
        // Orientation is set in code after inflation, so the children are laid out side by side.
        orientation = HORIZONTAL
    }

    /**
     * Every call looks up the cells again and overwrites their titles and values, so the view can
     * be populated more than once.
     */
    fun populateView(vehicleFinancing: VehicleFinancing) {
        findViewById<VehicleFinancingValueView>(R.id.valueViewMonth).findViewById<TextView>(R.id.tvTitleOne).text =
            context.getString(R.string.finance_month_title)
        findViewById<VehicleFinancingValueView>(R.id.valueViewMonth).findViewById<TextView>(R.id.tvValue).text =
            vehicleFinancing.monthlyPayment.asCurrencyString()
        // setSuperScriptSpan runs after tvValue has received the currency string. The APR and
        // money down cells follow the same order.
        findViewById<VehicleFinancingValueView>(R.id.valueViewMonth).findViewById<TextView>(R.id.tvValue)
            .setSuperScriptSpan("$")

        findViewById<VehicleFinancingValueView>(R.id.valueViewApr).findViewById<TextView>(R.id.tvTitleOne).text =
            context.getString(R.string.finance_apr_title)
        findViewById<VehicleFinancingValueView>(R.id.valueViewApr).findViewById<TextView>(R.id.tvValue).text =
            context.getString(R.string.srp_apr_pct, vehicleFinancing.apr.toAPRString())
        findViewById<VehicleFinancingValueView>(R.id.valueViewApr).findViewById<TextView>(R.id.tvValue)
            .setSuperScriptSpan("%")

        findViewById<VehicleFinancingValueView>(R.id.valueViewMoneyDown).findViewById<TextView>(R.id.tvTitleOne).text =
            context.getString(R.string.finance_money_down_title)
        findViewById<VehicleFinancingValueView>(R.id.valueViewMoneyDown).findViewById<TextView>(R.id.tvValue).text =
            vehicleFinancing.downPayment.asCurrencyString()
        findViewById<VehicleFinancingValueView>(R.id.valueViewMoneyDown).findViewById<TextView>(R.id.tvValue)
            .setSuperScriptSpan("$")

        findViewById<VehicleFinancingValueView>(R.id.valueViewTerm).findViewById<TextView>(R.id.tvTitleOne).text =
            context.getString(R.string.finance_term_title)
        // Only the term cell fills tvTitleTwo, here with the months label. Its value is the plain
        // term number with no superscript span.
        findViewById<VehicleFinancingValueView>(R.id.valueViewTerm).findViewById<TextView>(R.id.tvTitleTwo).text =
            context.getString(R.string.months)
        findViewById<VehicleFinancingValueView>(R.id.valueViewTerm).findViewById<TextView>(R.id.tvValue).text =
            vehicleFinancing.term.toString()
    }
}
