/*
 * Runs a reschedule screen for the current vehicle's delivery or pickup: a horizontal strip of
 * days above a vertical list of time slots for the selected day. Options are fetched through
 * DeliveryStatusViewModel, and updateCalendar turns the result into the day strip. A global layout
 * listener selects the first day once it is drawn, and tapping a day rebuilds the time list.
 * Tapping a slot stores its route id, option id and time through invoke, and the button submits
 * them. The result observer then shows a confirmation and closes the host activity with RESULT_OK.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.convertToTimeZone
import com.brivolio.brivolio.core.extensions.deliveryType
import com.brivolio.brivolio.core.extensions.toRescheduleDaysList
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.BrivolioDateUtility
import com.brivolio.brivolio.features.documentSign.model.responseModels.DateTimeSlot
import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryTimeSlotsResponseModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.RescheduleDay
import com.brivolio.brivolio.features.documentSign.model.responseModels.ScheduleTransferResponseModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar

import org.joda.time.DateTime

/**
 * The fragment is both the click handler for day cells and the slot-tap callback, so each adapter
 * is handed `this`.
 */
class RescheduleFragment : FragmentBase(), View.OnClickListener,  (DateTimeSlot) -> Unit {
  override val TAG: String = javaClass.simpleName
  override var fragmentName: String = "Reschedule Fragment"
  /**
   * Lets the global layout listener auto-select the first day only once; later layout passes leave
   * the user's choice untouched.
   */
  private var bFirstLoadOfDays = true
  /**
   * Intent extra key under which the host activity passes the time zone abbreviation.
   */
  private val TIMEZONE_ABBR = "timeZoneAbbr"

  //region Properties
  private val deliveryStatusViewModel : DeliveryStatusViewModel by lazy {
    // Resolved on first access: an instance is taken from the Koin root scope and added to the
    // shared factory, then ViewModelProvider is asked for the fragment-scoped
    // DeliveryStatusViewModel through that factory.
    val viewModel: DeliveryStatusViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
    BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
    ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DeliveryStatusViewModel::class.java)
  }
  private lateinit var verticalLayoutManager: LinearLayoutManager
  private lateinit var horizontalLayoutManager: LinearLayoutManager
  private lateinit var dayViewTreeObserver: ViewTreeObserver
  /**
   * Epoch millis of the tapped slot, null until a slot is tapped; HourOfDayVerticalAdapter
   * compares it with each slot to draw the check mark, and the success dialog formats it.
   */
  private var selectedBookingTime: Long? = null
  /**
   * Both this and selectedRouteId must be non-null before the button will call rescheduleTransfer.
   */
  private var selectedOptionId: String? = null
  private var selectedRouteId: String? = null
  /**
   * A null value falls back to "MST" in updateCalendar but is passed unchanged to
   * convertToTimeZone when formatting times.
   */
  private var sTimeZoneAbbr: String? = null


  //endregion

  companion object {
    fun getInstance(): RescheduleFragment {
      return RescheduleFragment()
    }
  }

  /**
   * Called by HourOfDayVerticalAdapter when a row is tapped; it stores the slot, then
   * notifyDataSetChanged rebinds every row so onBindViewHolder can mark the row whose millis now
   * match.
   */
  override fun invoke(p1: DateTimeSlot) {
    selectedBookingTime = p1.date.millis
    selectedRouteId = p1.routeId
    selectedOptionId = p1.optionId

    val recyclerView = requireView().findViewById<RecyclerView>(R.id.timeRecyclerView)
    val adapter = recyclerView.adapter
    adapter?.notifyDataSetChanged()
  }

  //region Lifecycle Methods
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Created before the view exists; onViewCreated attaches the horizontal manager, and
    // setDaySelectedByView reattaches the vertical one each time it swaps the time adapter.
    verticalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    return inflater.inflate(R.layout.activity_reschedule, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Read from the host activity's intent, not from fragment arguments.
    sTimeZoneAbbr = activity?.intent?.getStringExtra(TIMEZONE_ABBR)

    setupClickListeners()
    setupObservers()


    val dayRecyclerView = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView)
    dayRecyclerView.layoutManager = horizontalLayoutManager

    dayViewTreeObserver = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).viewTreeObserver
    // The listener stays registered and runs on every layout pass; the flag turns every run after
    // the first selection into a no-op.
    dayViewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if(requireView().findViewById<RecyclerView>(R.id.dayRecyclerView) != null) {
          val rv = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView)
          // Children exist only after updateCalendar has set the day adapter and a layout pass has
          // placed its items.
          if ((rv.childCount > 0) && bFirstLoadOfDays) {
            bFirstLoadOfDays = false
            setDaySelectedByIndex(0)
          }
        }
      }
    })

    val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    requireView().findViewById<RecyclerView>(R.id.timeRecyclerView).addItemDecoration(itemDecorator)

    //Fetch reschedule options
    if(deliveryStatusViewModel.transferRescheduleOptionsResponseModel.value == null) {
      if ((currentChosenCarProvider.currentVehicleSummary()?.vehicle != null)) {
        deliveryStatusViewModel.getTransferRescheduleOptions()
      }
    }


    val currentVehicleSummary = currentChosenCarProvider.currentVehicleSummary()
    // LocalDelivery and Pickup each get their own title, subtitle and fine print; any other type
    // keeps the layout's text.
    if(currentVehicleSummary != null && currentVehicleSummary?.deliveryType() != null) {
      val deliveryType = currentChosenCarProvider.currentVehicleSummary()?.deliveryType()

      if(deliveryType == VehicleDeliveryType.LocalDelivery) {
        requireView().findViewById<TextView>(R.id.rescheduleTitle).text = getString(R.string.reschedule_delivery_title)
        requireView().findViewById<TextView>(R.id.rescheduleSubtitleLabel).text =getString(R.string.reschedule_delivery_subTitle)
        requireView().findViewById<TextView>(R.id.rescheduleFinePrintLabel).text=getString(R.string.reschedule_delivery_fine_print)
      } else if(deliveryType == VehicleDeliveryType.Pickup) {
        requireView().findViewById<TextView>(R.id.rescheduleTitle).text = getString(R.string.reschedule_pickup_title)
        requireView().findViewById<TextView>(R.id.rescheduleSubtitleLabel).text =getString(R.string.reschedule_pickup_subTitle)
        requireView().findViewById<TextView>(R.id.rescheduleFinePrintLabel).text=getString(R.string.reschedule_pickup_fine_print)
      }
    }
  }

  fun setupObservers() {
    // On success the day strip is built, on failure the message is logged, the always block hides
    // the progress bar and the loading state shows it.
    deliveryStatusViewModel.transferRescheduleOptionsResponseModel.observe (viewLifecycleOwner, Observer { resHolder ->
      resHolder.succeeded { x: PickupDeliveryTimeSlotsResponseModel ->
        updateCalendar(x)
      }.failed {
        Log.w(TAG, it)
      }.always {
        hideProgressbar()
      }.resourceLoading {
        showProgressbar()
      }
    })

    deliveryStatusViewModel.rescheduleTransferResponseModel.observe (viewLifecycleOwner, Observer { holder ->
      holder.succeeded { x: ScheduleTransferResponseModel ->
        BrivolioAnalyticsService.getInstance().logEvent("v2_reschedule")
        // Only the time of day is converted to the stored zone; weekday, month and day come from
        // DateTime in the default zone.
        val time: DateTime = DateTime(selectedBookingTime)
        (activity as ActivityBase).showSimpleAlertDialog("Information",
            String.format("Thank you for updating your delivery time to %s, %s %s at %s.",
                time.dayOfWeek().getAsShortText(), time.monthOfYear().getAsShortText(), time.dayOfMonth().getAsShortText(),
                time.convertToTimeZone(sTimeZoneAbbr).toString("h:mm a")),
            DialogInterface.OnClickListener { dialog, which ->
              activity?.setResult(Activity.RESULT_OK)
              // Confirming the dialog reports RESULT_OK to the caller and closes the host
              // activity.
              activity?.finish()
            })
      }.failed { x: String ->
        FirebaseCrashlytics.getInstance().recordException(Exception("Unable to reschedule - Error: $x"))
        (activity as ActivityBase).showErrorAlertWithNoAction("Information", resources.getString(R.string.reschedule_error_copy))
      }.always {
        hideProgressbar()
      }.resourceLoading {
        showProgressbar()
      }
    })

  }

  private fun setupClickListeners() {
    requireView().findViewById<MaterialButton>(R.id.btnRescheduleDrop).setOnClickListener {
      BrivolioAnalyticsService.getInstance().logEvent("v2_tap_reschedule")
      // Short-circuit order means rescheduleTransfer runs only when both ids are set; a null
      // return from it also shows the selection prompt, and a real result arrives through the
      // observer above.
      if (selectedOptionId == null || selectedRouteId == null || deliveryStatusViewModel.rescheduleTransfer(selectedRouteId!!, selectedOptionId!!) == null) {
        (activity as ActivityBase).showErrorAlertWithNoAction("Information", "Please select a date and time slot.")
        return@setOnClickListener
      }
    }
  }
  //endregion

  //region Day Selector Methods
  override fun onClick(view: View) {
    // Only day cells contain monthDayTextView, so other views routed here are ignored.
    if (view.findViewById<TextView>(R.id.monthDayTextView) != null) {
      // The tag holds the adapter position set in onBindViewHolder, so tapping the third day
      // yields 2.
      val dayIndex = view.findViewById<TextView>(R.id.monthDayTextView).tag as Int
      setDaySelectedByIndex(dayIndex)
    }
  }

  private fun setDaySelectedByIndex(index: Int) {
    // Every laid-out day is reset first; findViewByPosition returns null for positions without a
    // view, and those are skipped.
    val numberOfViews = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).adapter?.itemCount ?: 0
    for (v in 0 until numberOfViews) {
      val dayView: View? = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).layoutManager?.findViewByPosition(v)
      if (dayView != null) {
        setDayUnselectedByView(dayView)
      }
    }

    // If the index has no laid-out view, nothing is highlighted and the time list keeps its old
    // adapter.
    val dayView = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).layoutManager?.findViewByPosition(index)
    if (dayView != null) {
      setDaySelectedByView(dayView)
    }

  }

  private fun setDayUnselectedByView(view: View?) {
    if (view != null) {
      // The cast holds because updateCalendar gives dayRecyclerView only a DayHorizontalAdapter.
      val dayViewHolder = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).getChildViewHolder(view) as DayHorizontalAdapter.DaysListViewHolder
      dayViewHolder.verticalLayout.setBackgroundResource(R.color.light_grey)
      setColorForHolder(dayViewHolder, R.color.dark_navy_blue)
    }
  }

  private fun setDaySelectedByView(view: View) {
    val dayViewHolder = requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).getChildViewHolder(view) as DayHorizontalAdapter.DaysListViewHolder
    dayViewHolder.verticalLayout.setBackgroundResource(R.color.dark_navy_blue)
    setColorForHolder(dayViewHolder, R.color.white)

    // The chosen day's slots feed a new adapter, replacing whatever rows the previous day showed.
    var hourOfTheDayStartAndEndTimes = dayViewHolder.rescheduleDay.timeSlots

    requireView().findViewById<RecyclerView>(R.id.timeRecyclerView).layoutManager = verticalLayoutManager
    // Passing `this` routes slot taps to invoke.
    val timeRecyclerAdapter = HourOfDayVerticalAdapter(requireActivity(), hourOfTheDayStartAndEndTimes, this)
    requireView().findViewById<RecyclerView>(R.id.timeRecyclerView).adapter = timeRecyclerAdapter

  }
  //endregion

  //region Day Horizontal List Adapter
  inner class DayHorizontalAdapter(private val context: Activity, private var daysDataSource: List<RescheduleDay>, private val viewClick: View.OnClickListener) : RecyclerView.Adapter<DayHorizontalAdapter.DaysListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaysListViewHolder {
      val v = LayoutInflater.from(parent.context).inflate(R.layout.day_list_cell, parent, false)
      return DaysListViewHolder(context, v)
    }

    override fun onBindViewHolder(holder: DaysListViewHolder, position: Int) {

      val itemsCurrent = daysDataSource[position]

      // Month, weekday and day number are read through Calendar in the device's default zone.
      val dayDate = itemsCurrent.day.toDate()
      val calendar = Calendar.getInstance()
      calendar.time = dayDate
      // Calendar.MONTH is zero-based (January is 0) and DAY_OF_WEEK starts at 1 for Sunday; both
      // go unchanged to BrivolioDateUtility.
      val month = calendar.get(Calendar.MONTH)
      val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
      val nDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)


      holder.monthTextView.text = BrivolioDateUtility.getMonthAbbreviation(month)
      holder.dayNumberTextView.text = nDayOfMonth.toString()
      holder.dayOfWeekTextView.text = BrivolioDateUtility.getDayAbbreviation(dayOfWeek)
      holder.verticalLayout.visibility = View.VISIBLE
      // onClick reads this position back to select the day.
      holder.monthTextView.tag = position
      holder.rescheduleDay = itemsCurrent
      // Highlight colours are set directly on the views, so recycling would carry one day's
      // styling onto another day's cell.
      holder.setIsRecyclable(false)
    }

    override fun getItemCount(): Int {
      return daysDataSource.size
    }

    inner class DaysListViewHolder(private val context: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

      lateinit var rescheduleDay: RescheduleDay
      var monthTextView: TextView
      var dayNumberTextView: TextView
      var dayOfWeekTextView: TextView
      var verticalLayout: LinearLayout

      init {
        // The whole cell forwards taps to the fragment's onClick.
        itemView.setOnClickListener(viewClick)
        monthTextView = itemView.findViewById(R.id.monthDayTextView)
        dayNumberTextView = itemView.findViewById(R.id.numberOfDayTextView)
        dayOfWeekTextView = itemView.findViewById(R.id.dayOfWeekTextView)
        verticalLayout = itemView.findViewById(R.id.dayLayout)
      }
    }
  }
  //endregion

  //region Hour Of the Day List Adapter
  inner class HourOfDayVerticalAdapter(private val ctx: Activity, private var startAndEndTimes: List<DateTimeSlot>,
                                               val clickListener: (DateTimeSlot) -> Unit) : RecyclerView.Adapter<HourOfDayVerticalAdapter.HourSlotViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourSlotViewHolder {
      val v = LayoutInflater.from(parent.context).inflate(R.layout.hour_of_day_list_item, parent, false)
      return HourSlotViewHolder(ctx, v)
    }

    override fun onBindViewHolder(holder: HourSlotViewHolder, position: Int) {
      val itemCurrent = startAndEndTimes[position]
      // Rebound on every bind so the closure captures this row's slot.
      holder.itemView.setOnClickListener { clickListener(itemCurrent) }
      // Shows the slot start in h:mm a after zone conversion; 14:30 in that zone displays as "2:30
      // PM".
      val startAndEndTime = "${itemCurrent.date.convertToTimeZone(sTimeZoneAbbr).toString("h:mm a")}"

      holder.timeTextView.text = startAndEndTime
      holder.horizontalLayout.visibility = View.VISIBLE
      holder.timeTextView.tag = position

      // Exact millisecond equality with the stored selection decides whether this row gets the
      // check mark.
      if(itemCurrent.date.millis == selectedBookingTime) setTimeSelectedByView(holder)

      holder.setIsRecyclable(false)
    }

    override fun getItemCount(): Int {
      return startAndEndTimes.size
    }


    inner class HourSlotViewHolder(ctx: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

      var timeTextView: TextView
      var selectedTextView: TextView
      var horizontalLayout: LinearLayout
      var circleCheckButton: ImageView
      var context: Context = ctx
      lateinit var inflater: LayoutInflater

      init {

        circleCheckButton = itemView.findViewById(R.id.circleCheckButton)
        timeTextView = itemView.findViewById(R.id.timeTextView)
        horizontalLayout = itemView.findViewById(R.id.hourLayout)
        selectedTextView = itemView.findViewById(R.id.selectedTextView)
      }
    }
  }
  //endregion

  //region Helper Methods

  private fun setColorForHolder (holder: DayHorizontalAdapter.DaysListViewHolder, colorId : Int) {
    // Resolves the colour resource id to an ARGB int before it is applied to the three labels.
    var colorBuilder = ContextCompat.getColor(requireContext(), colorId)


    var views = mutableListOf<TextView>(
      holder.dayNumberTextView,
      holder.monthTextView,
      holder.dayOfWeekTextView
    )
    views.forEach { item ->
      item.setTextColor(colorBuilder)
    }
  }

  private fun setTimeSelectedByView(holder: HourOfDayVerticalAdapter.HourSlotViewHolder) {
    // Marks the row as selected with a green label made visible and a white check-mark icon.
    holder.selectedTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mountain_meadow))
    holder.selectedTextView.visibility = View.VISIBLE
    holder.circleCheckButton.setImageResource(R.drawable.ic_check_mark_white)
  }
  //endregion


  //region private Helpers

  internal fun updateCalendar(model: PickupDeliveryTimeSlotsResponseModel) {

    // Slots are grouped into days in the given zone, or "MST" when the intent supplied none.
    val convertedRescheduleDays = model.data.timeSlots.toRescheduleDaysList(sTimeZoneAbbr ?: "MST")

    val dayViewAdapter = DayHorizontalAdapter(requireActivity(), convertedRescheduleDays, this)

    // Setting the adapter triggers a layout pass, which lets the global layout listener select the
    // first day on the initial load.
    requireView().findViewById<RecyclerView>(R.id.dayRecyclerView).adapter = dayViewAdapter
  }

  //endregion
}
