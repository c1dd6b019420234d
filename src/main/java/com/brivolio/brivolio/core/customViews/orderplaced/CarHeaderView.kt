/*
 * Inflates the header layout and wires the details link once in the constructor; populateView then
 * fills the title, the subtitle and the link's visibility from an owned vehicle. Taps go to
 * whichever delegate is set at the moment of the tap, so the delegate may be set before or after
 * populating.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle

/**
 * The owned car's year, make and model over its trim and stock number, with an optional link to
 * the order details.
 */
class CarHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setHeaderActionDelegate is called.
     */
    private var headerActionDelegate: ICarHeaderAction? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.car_header_view, this, true)
        findViewById<TextView>(R.id.carHeaderDetails).setOnClickListener {
            // While no delegate is set, a tap does nothing.
            headerActionDelegate?.respondToShowDetails()
        }
    }

    fun setHeaderActionDelegate(delegate: ICarHeaderAction) {
        headerActionDelegate = delegate
    }

    /**
     * Parts the vehicle lacks are left out of the title; the details link shows only with
     * showDetails.
     */
    fun populateView(vehicle: OwnedVehicle, showDetails: Boolean = false) {
        findViewById<TextView>(R.id.carHeaderTitle).text =
            listOfNotNull(vehicle.year?.toString(), vehicle.make, vehicle.model).joinToString(" ")
        findViewById<TextView>(R.id.carHeaderSubtitle).text =
            context.getString(R.string.car_header_subtitle, vehicle.trim ?: "", vehicle.stockNumber)
        findViewById<TextView>(R.id.carHeaderDetails).visibility = if (showDetails) View.VISIBLE else View.GONE
    }
}
