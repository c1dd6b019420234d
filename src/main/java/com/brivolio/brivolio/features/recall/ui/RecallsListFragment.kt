/*
 * Shows the currently chosen vehicle's recalls as a vertical list of expandable cards, or a "no
 * recalls" text when there are none. onCreate reads the vehicle summary and logs a view event.
 * onCreateView retitles the host toolbar when the activity supports it, and onDestroyView puts the
 * logo back. onViewCreated installs an empty adapter and then calls updateData, which reads the
 * recalls from the provider again and hands them to the adapter. Each card's dealer button calls
 * back into this fragment through FindDealerClick, which opens a web page built from that recall's
 * make.
 */
package com.brivolio.brivolio.features.recall.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleRecall

/**
 * Implementing FindDealerClick lets the view holders, which receive this fragment as their
 * context, reach onFindDealerButtonClick.
 */
class RecallsListFragment : FragmentBase(), FindDealerClick {
    /**
     * Set in onCreate to the vehicle's VIN, or "0" when the summary, vehicle or VIN is null.
     */
    private var vin: String? = null
    /**
     * Non-null only when the host activity implements ViewFlipperToolbar, so the safe calls in
     * onCreateView and onDestroyView do nothing for other hosts.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    override val TAG: String = javaClass.simpleName

    override var fragmentName: String = "Recalls List Fragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FragmentBase's resume-time logging is switched off here, because this fragment logs its
        // own view event once in onCreate.
        shouldLogOnResume = false
        val myCarSummary = currentChosenCarProvider.currentVehicleSummary()
        vin = myCarSummary?.vehicle?.vin ?: "0"

        logAnalytics(myCarSummary)
    }


    /**
     * Sends an empty string as the vehicle ID when the summary or vehicle is null, so the event is
     * always logged.
     */
    private fun logAnalytics(myCarSummary: MyCarSummary?) = BrivolioAnalyticsService.getInstance().logEvent("v2_view_recalls", mapOf(Pair("Vehicle ID", myCarSummary?.vehicle?.vehicleId ?: "")))

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The type check comes before the cast, so a host activity that is not a
        // ViewFlipperToolbar never causes a ClassCastException.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.switchToTitleView("RECALLS")
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recalls_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Determines how the itens will be arranged in the list
        val recyclerViewLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        // Adapter that will control the elements to be shown in the list + setup
        val mainVerticalAdapter = RecallsListVerticalAdapter(context = this, recalls = listOf())

        // The layout manager and adapter must be set before updateData runs, because updateData
        // casts the RecyclerView's adapter to RecallsListVerticalAdapter.
        requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).layoutManager = recyclerViewLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).adapter = mainVerticalAdapter

        updateData()
    }

    override fun onDestroyView() {
        // The toolbar is restored before super, while the host activity is still known to be
        // there.
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()

    }

    /**
     * Calls requireView, so it may only be called while the view exists. A null summary, package
     * data or recall list gives the same result as an empty list: the RecyclerView is hidden and
     * noRecallsTextView is shown.
     */
    fun updateData() {
        val currentVehicleSummary = currentChosenCarProvider.currentVehicleSummary()

        currentVehicleSummary?.vehiclePackageData?.recalls?.let { recallsList ->

            if (recallsList.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.noRecallsTextView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.noRecallsTextView).visibility = View.INVISIBLE

                // Update recyclerView
                val adapter = requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).adapter as RecallsListVerticalAdapter
                // In the empty cases this adapter is never updated, so the hidden list keeps
                // whatever rows it had before.
                adapter.updateData(recallsList)
            }

        } ?: run {
            requireView().findViewById<RecyclerView>(R.id.recallsRecyclerView).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.noRecallsTextView).visibility = View.VISIBLE
        }
    }

    /**
     * vehicleMake fills the placeholder in the recalls_dealer_google_maps_url string resource. For
     * example, the make "Ford" gives that URL with "Ford" substituted.
     */
    override fun onFindDealerButtonClick(vehicleMake: String) {
        logAnalyticsFindADealer()
        val recallsDealerGoogleWebUrl = getString(R.string.recalls_dealer_google_maps_url, vehicleMake)
        MiscUtilities.openWebPage(recallsDealerGoogleWebUrl, requireContext())
    }

    /**
     * Reads the vehicle ID from the provider at click time instead of from onCreate, and falls
     * back to an empty string.
     */
    private fun logAnalyticsFindADealer()  = BrivolioAnalyticsService.getInstance().logEvent("v2_view_find_dealer", mapOf(Pair("Vehicle ID", currentChosenCarProvider.currentVehicleSummary()?.vehicle?.vehicleId ?: "")))

    // RecyclerView adapter
    inner class RecallsListVerticalAdapter(private val context: Fragment, private var recalls: List<VehicleRecall>) : RecyclerView.Adapter<RecallsListVerticalAdapter.RecallsListViewHolder>() {

        // holds the views of a single cell
        inner class RecallsListViewHolder(private val context: Fragment, view: View) : RecyclerView.ViewHolder(view) {

            /**
             * Set in onBindViewHolder before the row is shown. The dealer click listener reads it
             * at tap time, so it always uses the make of the recall currently bound.
             */
            lateinit var vehicleMake: String

            var recallDateTextView: TextView = view.findViewById(R.id.recallDateTextView)

            var recallSeverityTextView: TextView = view.findViewById(R.id.recallSeverityTextView)

            var recallManufacturerNumberTextView: TextView = view.findViewById(R.id.recallManufacturerNumberTextView)

            var recallNhtsaNumberTextView: TextView = view.findViewById(R.id.recallNhtsaNumberTextView)

            var recallStatusTextView: TextView = view.findViewById(R.id.recallStatusTextView)

            var recallSummaryTextView: TextView = view.findViewById(R.id.recallSummaryTextView)

            var recallSafetyRiskTextView: TextView = view.findViewById(R.id.recallSafetyRiskTextView)

            var recallRemedyTextView: TextView = view.findViewById(R.id.recallRemedyTextView)

            private var showMoreButton: Button = view.findViewById(R.id.showMoreButton)

            private var showLessButton: Button = view.findViewById(R.id.showLessButton)

            private var findDealerButton: ImageButton = view.findViewById(R.id.findADealerButton)

            var recallManufacturerNotesTextView: TextView = view.findViewById(R.id.recallManufacturerNotesTextView)

            var recallAdditionalDetailsLayout: LinearLayout = view.findViewById(R.id.recallAdditionalDetailsLayout)

            var findDealerSectionLayout: LinearLayout = view.findViewById(R.id.findDealerSectionLayout)

            /**
             * The listeners are attached once per holder, not on each bind. They only switch views
             * that belong to this holder, so they keep working after the holder is recycled.
             */
            init {
                showMoreButton.setTrackableClickListener {
                    showMoreButton.visibility = View.GONE
                    recallAdditionalDetailsLayout.visibility = View.VISIBLE
                }

                showLessButton.setTrackableClickListener {
                    showMoreButton.visibility = View.VISIBLE
                    recallAdditionalDetailsLayout.visibility = View.GONE
                }

                // A single tap logs this event, and then onFindDealerButtonClick logs
                // "v2_view_find_dealer" as well.
                findDealerButton.setOnClickListener {
                    BrivolioAnalyticsService.getInstance().logEvent("Recalls - Find Dealer - Button Tap")
                    // context is typed as Fragment, so the check both guards and smart-casts it
                    // before the callback is called.
                    if (context is FindDealerClick) {
                        context.onFindDealerButtonClick(vehicleMake)
                    }
                }
            }
        }

        // Replaces the list reference and rebinds every row; there is no per-item diff.
        fun updateData(recallsInfo: List<VehicleRecall>) {
            recalls = recallsInfo
            this.notifyDataSetChanged()
        }

        // Inflates the layout of a list cell
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecallsListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recalls_list_cell, parent, false)
            return RecallsListViewHolder(context, view)
        }

        // This method binds the data to be shown in the cell
        override fun onBindViewHolder(holder: RecallsListViewHolder, position: Int) {

            // RecyclerView only passes positions from 0 up to getItemCount() minus 1, so the index
            // stays inside recalls.
            val recallInfo = recalls[position]

            // A null effectiveDate makes the whole expression null, which leaves the date text
            // empty.
            holder.recallDateTextView.text =
                recallInfo.effectiveDate?.let {
                    it.brivolioCustomDateFormatString(
                        context.getString(R.string.loan_universal_format_with_year)
                    )
                }

            // When dontDrive is true the row shows "Severe. Do not drive" in watermelon. When it
            // is false it shows "Not Severe. Drivable" in yellow_orange.
            holder.recallSeverityTextView.text = if (recallInfo.dontDrive) "Severe. Do not drive" else "Not Severe. Drivable"

            val recallSeverityColor = if (recallInfo.dontDrive) {
                ContextCompat.getColor(context.requireActivity(), R.color.watermelon)
            } else {
                ContextCompat.getColor(context.requireActivity(), R.color.yellow_orange)
            }

            holder.recallSeverityTextView.setTextColor(recallSeverityColor)

            holder.recallManufacturerNumberTextView.text = recallInfo.oemId

            holder.recallNhtsaNumberTextView.text = recallInfo.nhtsaId

            // The status uses the same two-way choice on isClosed: "Complete" in mountain_meadow,
            // or "Incomplete" in watermelon.
            holder.recallStatusTextView.text = if (recallInfo.isClosed) "Complete" else "Incomplete"

            val recallStatusColor = if (recallInfo.isClosed) {
                ContextCompat.getColor(context.requireActivity(), R.color.mountain_meadow)
            } else {
                ContextCompat.getColor(context.requireActivity(), R.color.watermelon)
            }

            holder.recallStatusTextView.setTextColor(recallStatusColor)

            holder.recallSummaryTextView.text = recallInfo.name

            holder.recallSafetyRiskTextView.text = recallInfo.risk

            holder.recallRemedyTextView.text = recallInfo.remedy

            holder.recallManufacturerNotesTextView.text = recallInfo.description

            // Closed recalls hide the find-dealer section, so the dealer button can only be tapped
            // on incomplete recalls.
            holder.findDealerSectionLayout.visibility = if (recallInfo.isClosed) View.GONE else View.VISIBLE

            holder.vehicleMake = recallInfo.make

            // Each bound row starts collapsed.
            holder.itemView.findViewById<Button>(R.id.showMoreButton).visibility = View.VISIBLE
            // Holders are recycled, so a card expanded for one recall would otherwise stay
            // expanded when it is bound to another recall.
            holder.recallAdditionalDetailsLayout.visibility = View.GONE
        }

        // Indicates the number of cells in the list
        override fun getItemCount() = recalls.size
    }
}
