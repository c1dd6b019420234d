/*
 * Fills the vehicle display page's highlights carousel and its earliest-delivery calendar. After
 * the layout is inflated, it registers observers on two LiveData streams of a shared view model
 * and sets up a horizontal, snapping RecyclerView that starts with an empty adapter. Successful
 * highlight results are filtered and swapped into the carousel, which is shown or hidden to match.
 * Delivery dates, whether from the view model or from the location screen's result, go through
 * updateViews into three calendar text views. The location screen is opened for result, and
 * onActivityResult reads the refreshed transfer from userLocation.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.highlights

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.HorizontalSpaceItemDecoration
import com.brivolio.brivolio.features.WebViewActivity
import com.brivolio.brivolio.features.explore.location.ui.UpdateLocationActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.adapters.HighlightsAdapter
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Highlight
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.joda.time.DateTime

class VDPHighlightsFragment: FragmentBase() {
    override val TAG = javaClass.simpleName

    override var fragmentName = "VDP Highlights Fragment"
    /**
     * Request code for the location screen; onActivityResult acts only on results that carry this
     * code.
     */
    private val LOCATION_REQUEST = 12



    /**
     * Obtained through the VDP view model scope rather than created per fragment, so highlights
     * and delivery data come from that scoped instance.
     */
    private val viewModel: VehicleDisplayPageViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VDP).inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.vdp_highlights_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.shouldLogOnResume = false
        // Observers are registered before configureViews, but LiveData only delivers once the view
        // lifecycle is started, so the empty adapter and layout manager are in place before any
        // data arrives.
        setupObservers()
        configureViews()
    }

    private fun configureViews() {
        requireView().findViewById<RecyclerView>(R.id.highlightsScrollView).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.highlightsScrollView)
            .adapter = HighlightsAdapter(emptyList())
        // Makes a fling settle with one highlight card snapped into place instead of stopping
        // between cards.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.highlightsScrollView))

        requireView().findViewById<TextView>(R.id.viewOptionsLabel).setOnClickListener {
            // The chosen location comes back through onActivityResult under LOCATION_REQUEST, not
            // through a callback here.
            startActivityForResult(UpdateLocationActivity.createIntent(requireContext(), false, true), LOCATION_REQUEST)
        }

        requireView().findViewById<TextView>(R.id.returnPolicyLinkTV).setOnClickListener {
            val returnPolicyTitle = getString(R.string.return_policy_webview_title)
            WebViewActivity.openWebView(
                context, "https://assets.cdn.example/mobile-pdf-assets/7-day-return-policy.html", returnPolicyTitle
            )
        }
    }


    /**
     * Example: "Tue, Mar" and "5" show as the weekday label, the day number and the combined
     * delivery text "Tue, Mar 5".
     */
    private fun setCalendarData(dayOfWeek: String, dayOfTheMonth: String) {
        requireView().findViewById<TextView>(R.id.weekDayAndMonTV).text = dayOfWeek
        requireView().findViewById<TextView>(R.id.dateTV).text = dayOfTheMonth
        val weekDayMonDate = "$dayOfWeek $dayOfTheMonth"
        requireView().findViewById<TextView>(R.id.deliveryDateTV).text = weekDayMonDate
    }

    private fun setupObservers() {
        viewModel.highlightsData.observe(viewLifecycleOwner, Observer { results ->
            results.succeeded { highlights ->
                fillHighlightsData(highlights.filterNot {
                    // Highlights with these tag keys are dropped before display, so a list holding
                    // only them counts as empty and hides the section.
                    it.tagKey == "FordOffLease" || it.tagKey == "Manheim"
                })
            }.failed {
                Log.w(TAG, it)
                // Shows the failure message under an empty title.
                showErrorDialog("",it)
            }
        })
        viewModel.soonestDeliveryData.observe(viewLifecycleOwner, Observer { soonestDate ->
            soonestDate.succeeded { earliestAvailableDeliveryDate ->
                updateViews(earliestAvailableDeliveryDate)
            }.failed {
                Log.w(TAG, it)
                // Records a new exception with a fixed message instead of the failure itself; the
                // calendar views keep whatever they showed before.
                FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: Soonest delivery Error - Failed to show earliest availability!"))
            }
        })
    }

    private fun fillHighlightsData(items: List<Highlight>) {
        if (items.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.vdpHighlightsLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.highlightsLabel).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.yellowLineView).visibility = View.VISIBLE

            // Replaces the placeholder adapter from configureViews with one holding the filtered
            // items.
            requireView()
                .findViewById<RecyclerView>(R.id.highlightsScrollView)
                .swapAdapter(HighlightsAdapter(items), false)
            requireView().findViewById<RecyclerView>(R.id.highlightsScrollView).invalidateItemDecorations()
            // Spaces cards 26 apart and sizes them with the shared card-to-screen width ratio.
            requireView().findViewById<RecyclerView>(R.id.highlightsScrollView).addItemDecoration(
                HorizontalSpaceItemDecoration(26, BrivolioConstants.highlightCardViewAndScreenWidthRatio)
            )

            // Paging dots appear only when there is more than one card to page between, and both
            // indicators follow the same RecyclerView.
            if (items.size > 1) {
                requireView().findViewById<IndefinitePagerIndicator>(R.id.highlightsPagingIndicator).visibility = View.VISIBLE
                requireView().findViewById<IndefinitePagerIndicator>(R.id.highlightsInnerPagingIndicator).visibility =
                    View.VISIBLE
                requireView()
                    .findViewById<IndefinitePagerIndicator>(R.id.highlightsPagingIndicator)
                    .attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.highlightsScrollView))
                requireView()
                    .findViewById<IndefinitePagerIndicator>(R.id.highlightsInnerPagingIndicator)
                    .attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.highlightsScrollView))
            }
        } else {
            // With no highlights, the whole section and the inner indicator are hidden, so no
            // empty carousel is left on screen.
            requireView().findViewById<ConstraintLayout>(R.id.vdpHighlightsLayout).visibility = View.GONE
            requireView().findViewById<IndefinitePagerIndicator>(R.id.highlightsInnerPagingIndicator).visibility =
                View.GONE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reports success to the host activity before refreshing the calendar from the location
        // the user just saved.
        if (requestCode == LOCATION_REQUEST && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
            val lastSavedSoonestTransfer = userLocation.lastSavedSoonestTransfer
            // deliveryInfo wins over directDelivery; once either is chosen, its utcDateTime is
            // asserted non-null and throws if missing.
            when {
                lastSavedSoonestTransfer != null -> {
                    when {
                        lastSavedSoonestTransfer.transferInfo?.deliveryInfo != null ->
                            updateViews(lastSavedSoonestTransfer.transferInfo?.deliveryInfo!!.utcDateTime!!)
                        lastSavedSoonestTransfer.transferInfo?.directDelivery != null ->
                            updateViews(lastSavedSoonestTransfer.transferInfo?.directDelivery!!.utcDateTime!!)
                        else -> Log.w(TAG, "Can't update the delivery info as the deliveryInfo is null!")
                    }
                }
                else -> Log.w(TAG, "Can't update the delivery info as the lastSavedSoonestTransfer is null!")
            }
        }
    }

    /**
     * Example: a DateTime on Tuesday 5 March gives "Tue, Mar" and "5" in the default locale, which
     * setCalendarData then writes to the calendar views.
     */
    private fun updateViews(deliveryDate: DateTime) {
        val weekDay = deliveryDate.dayOfWeek().asShortText
        val month = deliveryDate.monthOfYear().asShortText
        val weekDayMonth = String.format("%s, %s", weekDay, month)
        val dayOfMonth = deliveryDate.dayOfMonth().asText
        setCalendarData(weekDayMonth, dayOfMonth)
    }

}
