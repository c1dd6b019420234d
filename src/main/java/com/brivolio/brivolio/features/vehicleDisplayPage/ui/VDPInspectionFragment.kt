/*
 * Shows a vehicle's inspection summary. The fragment observes the VDP-scoped view model's display
 * data. Each successful emission writes a "year make model" title and the VIN into the layout,
 * then wires two rows that log an analytics event before opening a web page. Failed emissions are
 * only logged as warnings.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.WebViewActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

import kotlinx.android.synthetic.main.vdp_inspection_fragment.view.*

class VDPInspectionFragment: FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName = "VDP Inspection Fragment"


    private val viewModel: VehicleDisplayPageViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VDP).inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vdp_inspection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        setupObservers()
    }

    fun setupObservers() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view registers a fresh one rather than stacking duplicates.
        viewModel.vehicleDisplayData.observe(viewLifecycleOwner, Observer {it ->
            it.succeeded { vdpData->
               fillData(vdpData)
            }.failed { message ->
                Log.w(TAG,message)

            }
        })
    }

    internal fun fillData(vdpData: VehicleDisplayPageData) {
        val basics = vdpData.details.basics
        val header = vdpData.header

        // For example, year 2018, make "Acme" and model "Roadster" produce "2018 Acme Roadster".
        val modelDesc = "${header.year} ${header.make} ${header.model}"
        val vin = basics.vin

        // view!! expects a live view, which holds when this is reached through the view-lifecycle
        // observer.
        view!!.modelDesc.text = modelDesc
        view!!.vinDesc.text = vin

        // The click handler captures this emission's VIN and puts it in the history page's query
        // string. A later emission replaces the listener with one holding the new VIN.
        view!!.cleanHistoryLayout.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("VDP - 150 Point Inspection - Clicked View Carfax")
            WebViewActivity.openWebView(context, "https://www.carfax.com/VehicleHistory/p/Report.cfx?partner=YOUR_PARTNER_ID&vin=$vin",getString(R.string.carfax_webview_title)) }

        // Opens a fixed inspection-list page that is the same for every vehicle.
        view!!.inspectionListLayout.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("VDP - 150 Point Inspection - Clicked see entire 150 Point Inspection list")
            WebViewActivity.openWebView(context,
                "https://assets.cdn.example/mobile-pdf-assets/150-point-inspection.html",
                getString(R.string.inspection_list_webview_title)) }

    }


}
