/*
 * Shows an order's delivery progress as a vertical list, plus an optional tracking button and
 * notice, built from a DeliveryStatusModel. The view inflates its own layout when constructed. A
 * host then calls populateView, which logs an analytics event and, for a non-null model, fills the
 * list and sets up the button. Button clicks go to trackerActionDelegate, which is read at click
 * time, so it may be assigned before or after populateView.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.features.mycars.deliveryStatus.adapter.OrderTrackerAdapter
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.ButtonState
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.DeliveryStatusModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TrackingButtonModel
import kotlinx.android.synthetic.main.opd_tracker.view.*

class OPDTrackerView : LinearLayout {

    // Optional receiver of tracking-button clicks; when it is null, a click on an enabled button
    // does nothing.
    var trackerActionDelegate: IOPDTrackerAction? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.opd_tracker, this, true)
    }

    fun hide() {
        visibility = View.GONE
    }

    fun populateView(trackerModel: DeliveryStatusModel?) {
        // The event is logged on every call, even when the model is null and nothing is shown.
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_tracker")

        trackerModel?.let {
            setTracker(trackerModel)
        }
    }

    private fun setTracker(deliveryStatusModel: DeliveryStatusModel){
        // Each call builds a new layout manager and adapter, so the list's earlier content is
        // replaced rather than updated.
        deliveryStatusLayout.visibility = View.VISIBLE
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        trackerRecyclerView.layoutManager = linearLayoutManager
        val orderTrackerAdapter = OrderTrackerAdapter(deliveryStatusModel.deliveryTracker)
        trackerRecyclerView.adapter = orderTrackerAdapter
        setTrackingButton(deliveryStatusModel.trackingButton)
    }

    @SuppressLint("SetTextI18n")
    private fun setTrackingButton(buttonModel: TrackingButtonModel?) {
        buttonModel?.let {
            // States other than Gone, Enabled and Disabled leave the button's enabled flag and
            // click listener as they were.
            when(buttonModel.buttonState) {
                ButtonState.Gone -> bTracker.visibility = View.GONE
                ButtonState.Enabled -> {
                    bTracker.isEnabled = true
                    bTracker.setOnClickListener { trackerActionDelegate?.respondToTrackerClicked() }
                }
                ButtonState.Disabled -> {
                    bTracker.isEnabled = false
                }
                else -> {}
            }
            // The text is assigned in every state, including Gone.
            bTracker.text = buttonModel.buttonText
            // The let block yields Unit, which is non-null, so the run branch hides the notice
            // only when buttonWarning is null.
            buttonModel.buttonWarning?.let { trackNoticeTV.text = it } ?: run { trackNoticeTV.visibility = View.GONE }

        } ?: run {
            bTracker.visibility = View.GONE
            trackNoticeTV.visibility = View.GONE
        }

    }
}
