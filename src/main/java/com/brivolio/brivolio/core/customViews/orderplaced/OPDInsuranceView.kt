/*
 * Inflates the insurance tile and wires its button to the delegate once, at construction.
 * populateView shows the tile and copies the header, body, button label and disclaimer from the
 * referral details. populateLienHolderInfo fills and shows the lien holder line on its own, so it
 * can be called before or after populateView. hide collapses the tile.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralDetails
import com.google.android.material.button.MaterialButton

/**
 * The insurance partner's offer, with the lien holder the policy must name.
 */
class OPDInsuranceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var opdInsuranceDelegate: IOPDInsurance? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.opd_insurance, this, true)
        findViewById<MaterialButton>(R.id.insuranceAction).setOnClickListener {
            // The delegate is read at tap time; before one is set, a tap does nothing.
            opdInsuranceDelegate?.handleInsuranceAction()
        }
    }

    fun setOpdInsuranceDelegate(delegate: IOPDInsurance) {
        opdInsuranceDelegate = delegate
    }

    fun hide() {
        visibility = View.GONE
    }

    fun populateView(details: InsuranceReferralDetails) {
        // After hide, the tile stays gone until the next populateView.
        visibility = View.VISIBLE
        findViewById<TextView>(R.id.insuranceHeader).text = details.header
        findViewById<TextView>(R.id.insuranceBody).text = details.body
        findViewById<MaterialButton>(R.id.insuranceAction).text = details.callToAction
        findViewById<TextView>(R.id.insuranceDisclaimer).text = details.disclaimer
    }

    /**
     * Shown below the offer; without a VIN only the lien holder is named.
     */
    fun populateLienHolderInfo(lienHolder: String, vin: String?) {
        findViewById<TextView>(R.id.insuranceLienHolder).apply {
            // Example: lienHolder X with vin null picks the one-argument string; any non-null VIN,
            // even an empty one, picks the string that takes both values.
            text = if (vin != null) context.getString(R.string.insurance_lien_holder_with_vin, lienHolder, vin)
                   else context.getString(R.string.insurance_lien_holder, lienHolder)
            visibility = View.VISIBLE
        }
    }
}
