/*
 * Shows a full-screen dialog comparing a vehicle's own price with its KBB price. On creation it
 * logs a view event and wires the close icon. It then picks the header and body texts by whether
 * the vehicle price exceeds the KBB price. It fills both formatted prices and, when present, the
 * KBB load date, and makes the view-details link open an external page.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.extensions.toDate
import com.brivolio.brivolio.features.searchResultsPage.utils.KBBUtils
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData

import java.text.SimpleDateFormat
import java.util.Locale

class KBBModalView(context: Context,
                   val vdpData: VehicleDisplayPageData,
                   val listener: () -> Unit): Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before the content view is set, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kbb_price_dialog_layout)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        BrivolioAnalyticsService
                .getInstance()
                .logEvent("v2_kbb_detail_viewed")
        // Tapping the close icon only dismisses the dialog; no analytics event is logged for it.
        val closeDialogImage = findViewById<ImageView>(R.id.kbb_closeDialog)
        closeDialogImage.setOnClickListener() {
            dismiss()
        }

        checkIfBrivolioPriceIsBetter()


    }

    private fun checkIfBrivolioPriceIsBetter(){
        val brivolioPrice = vdpData.header.price
        val KBBPrice = KBBUtils.getKBBPrice(vdpData)

        // Elvis binds tighter than '>', so a missing KBB price is compared as 0. Any positive
        // Brivolio price then takes the better-price texts.
        setupViews(brivolioPrice > KBBPrice ?: 0)
    }

    private fun setupViews(betterPrice : Boolean){
        // Exactly one branch runs, because the else condition is the negation of the first.
        if(betterPrice){
            findViewById<TextView>(R.id.kbb_dialog_header).text = context.getText(R.string.kbb_better_price_header)
            findViewById<TextView>(R.id.kbb_dialog_body).text = context.getText(R.string.kbb_better_price_body)
        }else if(!betterPrice){
            findViewById<TextView>(R.id.kbb_dialog_header).text = context.getText(R.string.kbb_different_price_header)
            findViewById<TextView>(R.id.kbb_dialog_body).text = context.getText(R.string.kbb_different_price_body)
        }
        //KBBPrice may be null, price should still show even if KBB price is not available
        findViewById<TextView>(R.id.kbb_dialog_brivolio_price).text = "$" + getFormatedAmount(vdpData.header.price)
        // With no KBB price the text is set to null, which leaves the field empty.
        findViewById<TextView>(R.id.kbb_dialog_kbb_price).text = KBBUtils.getKBBPrice(vdpData)?.let { "$" + getFormatedAmount(it) }
        val kbbReceivedDate = vdpData.header.marketValueLoadedDateTime?.toDate()

        // Formats with the device's default locale as two-digit month, two-digit day and
        // four-digit year.
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        // Without a load date the received line keeps whatever text and visibility the layout
        // defines.
        kbbReceivedDate?.let {
            val kbbReceivedDateString = sdf.format(it).toString()
            findViewById<TextView>(R.id.kbb_dialog_kbb_received).text = context.getString(R.string.kbb_received_date,kbbReceivedDateString)
            findViewById<TextView>(R.id.kbb_dialog_kbb_received).visibility = View.VISIBLE
        }

        // Logs the tap, opens the KBB FAQ page through any app that handles ACTION_VIEW, then
        // closes the dialog.
        findViewById<TextView>(R.id.kbb_dialog_kbb_view_details).setOnClickListener(){
            BrivolioAnalyticsService
                    .getInstance()
                    .logEvent("v2_kbb_modal_view_details_tapped")
            val kbb_intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.kbb.com/company/faq/new-cars/#q3"))
            context.startActivity(kbb_intent)
            dismiss()
        }
    }

    /**
     * Groups thousands with US separators, so 1234567 formats as "1,234,567".
     */
    private fun getFormatedAmount(amount:Int): String {
        return java.text.NumberFormat.getNumberInstance(Locale.US).format(amount).toString()
    }
}
