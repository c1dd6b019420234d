/*
 * Fills the vehicle display page header from a view model resolved from the VDP scope. Once the
 * view exists it observes header, highlight and financing data with the view lifecycle, so no
 * callback runs after the view is gone and `requireView` always has a view to return. Header data
 * sets the year, make, model, trim, mileage and price text, and switches a host toolbar that
 * implements `ViewFlipperToolbar` to a make/model title. That toolbar is switched back to its logo
 * when the view is destroyed.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.header

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.customViews.VehicleFinancingView
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.asFormattedMiles
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getPriorityTag_2
import com.brivolio.brivolio.core.extensions.isBrivolioCertifiedFord
import com.brivolio.brivolio.core.extensions.isPartnerInventory
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleFinancing
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Header
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Highlight
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

class VDPHeaderFragment : FragmentBase() {
    override val TAG = javaClass.simpleName
    override var fragmentName = "VDP Header Fragment"

    /**
     * Looked up once per fragment instance under the VDP key. The view model below is resolved
     * from it lazily, on first access in `setupObservers`.
     */
    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)

    internal val viewModel by lazy {
        scope.get<VehicleDisplayPageViewModel>()
    }

    /**
     * Set only when the host activity implements `ViewFlipperToolbar`. While it stays null,
     * `onDestroyView` skips the logo reset.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToRoot` is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.vdp_header_fragment, container, false)
    }

    private fun addTitleWithSubtitle(make: String, model: String) {
        // The host may not implement the toolbar interface, in which case no title is shown and no
        // delegate is kept.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            (activity as ViewFlipperToolbar).switchToTitleWithSubtitleView(
                make, model
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reverses the title/subtitle switch made by `addTitleWithSubtitle` when the header data
        // arrived.
        toolbarDelegate?.switchToLogo()
    }

    private fun setupObservers() {
        // Using `viewLifecycleOwner` rather than the fragment detaches these observers in
        // `onDestroyView`, before the `requireView` calls in the handlers could fail.
        viewModel.headerData.observe(viewLifecycleOwner, { res ->
            res.succeeded { v ->
                fillHeaderData(v)
            }
            res.failed { m ->
                Log.w(TAG, m)
                // Shown with an empty title and the failure message as the body.
                showErrorDialog("", m)
            }
        })

        viewModel.headerHighlightData.observe(viewLifecycleOwner, { res ->
            res.succeeded { h ->
                // Partner inventory vehicles get no highlight tag
                if (viewModel.vehicleDisplayDataMain.value?.data?.isPartnerInventory() != true) {
                    fillHighlightTag(h.tag, h.highlights)
                }
            }
            res.failed { m ->
                Log.w(TAG, m)
                showErrorDialog("", m)
            }
        })

        viewModel.vdpFinancing.observe(viewLifecycleOwner, { res: ResourceHolder<VehicleFinancing> ->
            res.succeeded { financing ->
                requireView().findViewById<VehicleFinancingView>(R.id.vehicleFinancingView)
                    .populateView(financing)
            }
            // Financing failures only hide the financing view and ignore the message, unlike the
            // other two observers, which log it and show a dialog.
            res.failed { _ ->
                requireView().findViewById<VehicleFinancingView>(R.id.vehicleFinancingView).visibility =
                    View.GONE
            }
        })
    }

    /**
     * A non-null inventory tag takes precedence and returns early; the highlight list is consulted
     * only when the tag is null.
     */
    internal fun fillHighlightTag(tag: VehicleInventoryTag?, highlights: List<Highlight>) {
        if (tag != null) {
            requireView().findViewById<TextView>(R.id.tagTextView).visibility = View.VISIBLE

            // Only this branch restyles the tag: text colour, background drawable, and cleared
            // compound drawables. The other branch sets only the text and keeps whatever styling
            // the view already has.
            if (tag.isBrivolioCertifiedFord()) {
                val wineTextColor =
                    requireView().findViewById<TextView>(R.id.tagTextView).context.resources.getColor(
                        R.color.white
                    )
                val whiteBgButton =
                    requireView().findViewById<TextView>(R.id.tagTextView).context.getDrawable(
                        R.drawable.tag_navy_blue_button
                    )
                requireView().findViewById<TextView>(R.id.tagTextView).setTextColor(wineTextColor)
                requireView().findViewById<TextView>(R.id.tagTextView).background = whiteBgButton
                requireView().findViewById<TextView>(R.id.tagTextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                requireView().findViewById<TextView>(R.id.tagTextView).text = tag.displayTagText
            } else {
                requireView().findViewById<TextView>(R.id.tagTextView).text = tag.displayTagText
            }

            return
        }

        // The highlight names, in the order handed to `getPriorityTag_2`, which picks the
        // highlight to show.
        val priorityOrder = listOf("FordOffLease", "Manheim", "AccidentFree")
        var priorityHighlight: Highlight? = highlights.getPriorityTag_2(priorityOrder)

        // An empty list or no match from `getPriorityTag_2` both hide the tag entirely.
        if (highlights.isEmpty() || priorityHighlight == null) {
            requireView().findViewById<TextView>(R.id.tagTextView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tagTextView).text = priorityHighlight.tagName
            requireView().findViewById<TextView>(R.id.tagTextView).visibility = View.VISIBLE
        }
    }

    internal fun fillHeaderData(header: Header) {
        // For example, year 2019 with make M produces "2019 M" in the first line, and the model
        // goes on its own line.
        val year = "${header.year} ${header.make}"
        requireView().findViewById<TextView>(R.id.yearMakeTextView).text = year
        requireView().findViewById<TextView>(R.id.modelTextView).text = header.model

        addTitleWithSubtitle(header.make, header.model)

        // Only an available, unrestricted discount shows the discount container with both prices.
        // Both other combinations hide it and show the plain price group.
        if (viewModel.isDiscountAvailable()) {
            if (viewModel.isDiscountRestrictedState()) {
                requireView().findViewById<ConstraintLayout>(R.id.discountVDPPriceContainer).visibility =
                    View.GONE

                requireView().findViewById<Group>(R.id.noDiscountGroup).visibility = View.VISIBLE

                // Display traditional price
                requireView().findViewById<TextView>(R.id.priceTextView).text =
                    header.price.usFormat()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.discountVDPPriceContainer).visibility =
                    View.VISIBLE

                requireView().findViewById<Group>(R.id.noDiscountGroup).visibility = View.GONE

                // `discountedPrice` is nullable; when it is null, the text is set to null and the
                // view shows no text.
                requireView().findViewById<TextView>(R.id.discountedPriceTextView).text =
                    header.discountedPrice?.usFormat()

                requireView().findViewById<TextView>(R.id.preDiscountedPriceTextView).text =
                    header.price.usFormat()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.discountVDPPriceContainer).visibility =
                View.GONE

            requireView().findViewById<Group>(R.id.noDiscountGroup).visibility = View.VISIBLE

            // Display traditional price
            requireView().findViewById<TextView>(R.id.priceTextView).text =
                header.price.usFormat()
        }

        requireView().findViewById<TextView>(R.id.trimTextView).text = header.trim

        // Mileage text comes from `asFormattedMiles` on the header value.
        requireView().findViewById<TextView>(R.id.mileageTextView).text =
            header.mileage.asFormattedMiles()
    }
}
