/*
 * Shows a warranty summary card on the dashboard and inflates card_header on construction.
 * updateView picks the longest warranty from the package's completeWarrantyInfo. If one exists, it
 * sets the icon and header and writes a subheader: the warranty's short title with an expired
 * suffix, or else coverage text for the non-expired warranties. When there is no warranty, the
 * view with id warrantySummaryInfoSection is hidden instead.
 */
package com.brivolio.brivolio.features.dashboard.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.longestWarranty
import com.brivolio.brivolio.core.extensions.shortDescOfNonExpiredWarranty
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.brivolio.brivolio.features.warranty.MinimumWarrantyInfo

class WarrantyCardView : CardView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.card_header, this, true)
    }

    fun updateView(warrantyPackage: VehiclePackageData) {
        val warranty: MinimumWarrantyInfo? = warrantyPackage.completeWarrantyInfo.longestWarranty()

        if (warranty != null) {
            findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.ic_warranty_info)
            findViewById<TextView>(R.id.cardHeader).text = context.getString(R.string.dashboard_warranties_header)
            val label = warranty.warrantyType.shortTitle()

            // Only the longest warranty decides the expired case; its short title and the expired
            // string are joined with a single space.
            if (warranty.isExpired) {
                findViewById<TextView>(R.id.cardSubHeader).text = label + " " + context.getString(R.string.warranty_expired)
            }
            else {
                // The coverage text is computed from the whole warranty info, not from the longest
                // warranty chosen above.
                val coverageStr = warrantyPackage.completeWarrantyInfo.shortDescOfNonExpiredWarranty()
                if (coverageStr != null) {
                    findViewById<TextView>(R.id.cardSubHeader).text = coverageStr
                }
                else {
                    // A null coverage text hides the subheader instead of setting any text.
                    findViewById<TextView>(R.id.cardSubHeader).visibility = View.GONE
                }

            }

        }
        else {
            // findViewById also matches the view it is called on, so if this card itself carries
            // this id, the whole card is hidden.
            findViewById<WarrantyCardView>(R.id.warrantySummaryInfoSection).visibility = View.GONE
        }
    }

}
