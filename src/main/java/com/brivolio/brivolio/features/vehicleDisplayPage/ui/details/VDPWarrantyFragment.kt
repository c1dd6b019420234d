/*
 * Shows the warranty section of a vehicle display page: it inflates the layout, sets fixed text
 * with bold parts and two click handlers, and fills the basic-warranty block from the view model's
 * warrantyData. The view model comes from the VDP scope, so other code using that scope gets the
 * same instance. onViewCreated sets up the observer and then the static views, and both need the
 * view to exist already. A failed result is only logged, which leaves the basic-warranty block as
 * the layout defines it.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.details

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
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.AuthSelectActivity
import com.brivolio.brivolio.features.WebViewActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import kotlinx.android.synthetic.main.vdp_warranty_fragment.view.*

class VDPWarrantyFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    override var fragmentName = "VDP Warranty Fragment"

    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    // Lazy, so the scope is asked for the view model only on first use, in setupObservers.
    private val viewModel by lazy { scope.get<VehicleDisplayPageViewModel>() }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.vdp_warranty_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false

        setupObservers()
        configureViews()
    }

    private fun configureViews() = with(requireView()) {
        // The bold part is formatted with the same deductible value, so it matches text that is
        // really inside the title.
        getString(R.string.vdp_deductible_content).format(viewModel.VDPDeductible).let {
            deductibleTitle.text = it
            deductibleTitle.setBoldSpan(
                getString(R.string.deductible_50_bold_part).format(
                    viewModel.VDPDeductible
                )
            )
        }

        coversTitle.setBoldSpan(getString(R.string.covers_text_bold_part))
        assistanceTitle.setBoldSpan(getString(R.string.roadside_assistance_bold_part))
        bumperTitle.setBoldSpan(getString(R.string.bumper_to_bumper_bold_part))


        learnMoreLabel.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("VDP - Vehicle Details Warranty - Learn More")
            WebViewActivity.openWebView(
                this@VDPWarrantyFragment.context,
                "https://assets.example/mobile-pdf-assets/100_days_warranty.html",
                getString(R.string.warranty_webview_title)
            )
        }

        // Only signed-out users are sent to sign in; for signed-in users the tap only logs the
        // event.
        getStartedLabel.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("VDP - Vehicle Details Warranty - Clicked Get Started To See Details")
            if (!isLoggedIn()) {
                this@VDPWarrantyFragment.context?.let { startActivity(AuthSelectActivity.createIntent(it)) }
            }
        }
    }

    fun setupObservers() {
        // The observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed
        // and cannot write to a stale view.
        viewModel.warrantyData.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                fillData(it)
            }.failed { message ->
                Log.w(TAG, message)
            }
        })
    }

    private fun fillData(vdpData: VehicleDisplayPageData) = with(requireView()) {
        val vehicleDetails = vdpData.details
        val vehicle = vdpData.header
        val vdpWarranty = vehicleDetails.warranty
        val remainingMonths = vdpWarranty.remainingWarrantyMonths
        val remainingMiles = vdpWarranty.remainingWarrantyMiles

        // Either limit reaching zero counts as expired: 8 months with 0 miles left shows as
        // expired, and so does 0 months with 5000 miles.
        val isExpired = remainingMonths == 0 || remainingMiles == 0
        // This string is added to the end of the title, giving a title of the form basic warranty,
        // year make model, then this phrase.
        val warrantyExpired = getString(if (isExpired) R.string.has else R.string.expected_to_expire)
        val vehicleTitle = "${vehicle.year} ${vehicle.make} ${vehicle.model}"

        basicWarrantyTitle.text = "${getString(R.string.basic_warranty)} $vehicleTitle $warrantyExpired"
        basicWarrantyTitle.setBoldSpan(getString(R.string.basic_warranty_bold_part))

        if (isExpired) {
            basicWarrantyText.text = getString(R.string.expired)
            // The single expired word is shown at a larger size than the two-line months and miles
            // text.
            basicWarrantyText.setTextSize(24f)
        } else {
            val monthsText = "$remainingMonths months"
            val milesText = "${remainingMiles.usFormat()} miles"

            // For 8 months and 5000 miles this gives the months text, "or", a line break, then the
            // miles count as formatted by usFormat.
            basicWarrantyText.text = "$monthsText or\n $milesText"

            // Each substring gets its own bold span, so only the months and miles values are bold
            // and "or" stays regular.
            basicWarrantyText.setBoldSpan(monthsText)
            basicWarrantyText.setBoldSpan(milesText)
        }
    }
}
