/*
 * Inflates its layout once, when constructed, and fills it on each populateView call, which
 * overwrites every field and the button's listener, so one view can be rebound to another vehicle.
 */
package com.brivolio.brivolio.features.cancelPurchase

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import com.bumptech.glide.Glide

/**
 * The card of the vehicle whose purchase is in progress: its picture, year, make and model, and a
 * button that starts cancelling the purchase.
 */
class CarPurchaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.car_purchase_view, this, true)
    }

    fun populateView(vehicle: OwnedVehicle, cancelPurchaseClickListener: View.OnClickListener) {
        // Missing parts are dropped, not printed as null: year 2019, make null and model Escape
        // give "2019 Escape". A missing trim leaves the subtitle empty.
        findViewById<TextView>(R.id.carPurchaseTitle).text =
            listOfNotNull(vehicle.year?.toString(), vehicle.make, vehicle.model).joinToString(" ")
        findViewById<TextView>(R.id.carPurchaseSubtitle).text = vehicle.trim ?: ""
        // The placeholder shows until Glide has loaded exteriorImage.
        Glide.with(context).load(vehicle.exteriorImage).placeholder(R.drawable.rounded_coner_light_gray_background)
            .into(findViewById<ImageView>(R.id.carPurchaseImage))
        // Replaces any listener set by an earlier populateView.
        findViewById<View>(R.id.carPurchaseCancelButton).setOnClickListener(cancelPurchaseClickListener)
    }
}
