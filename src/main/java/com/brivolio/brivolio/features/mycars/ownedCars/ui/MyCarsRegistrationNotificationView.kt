/*
 * Shows a car's title-and-registration state either as a plain status row or as a notification
 * banner inside a LinearLayout. On construction, init reads the view's styled attributes and
 * inflates the layout into itself, choosing a light or dark colour scheme for the title, status
 * container and divider. Callers then pass a RegistrationContent to populateView, whose status
 * decides which of the banner and the status row is visible and what text and colour the status
 * line gets. All colours and strings are fetched through MiscUtilities.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationContent
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatus

import kotlinx.android.synthetic.main.my_cars_registration_notification_view.view.*

class MyCarsRegistrationNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Inflates with attachToRoot true, so the layout's children become children of this view and
    // the synthetic references such as tvRegistrationTitleText find them only after this call has
    // run.
    private fun inflate(context: Context, typedArray: TypedArray) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.my_cars_registration_notification_view, this, true)
        // The styleable's first attribute switches to the dark colour scheme
        if (typedArray.getBoolean(0, false)) {
            this.tvRegistrationTitleText.setTextColor(MiscUtilities.getColor(R.color.white))
            this.registrationStatusContainer.setBackgroundColor(MiscUtilities.getColor(R.color.navy_blue))
            this.registrationStatusDividerView.setBackgroundColor(MiscUtilities.getColor(R.color.darkest_navy_blue))
        } else {
            this.tvRegistrationTitleText.setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
            this.registrationStatusContainer.setBackgroundColor(MiscUtilities.getColor(R.color.white))
            this.registrationStatusDividerView.setBackgroundColor(MiscUtilities.getColor(R.color.pale_grey))
        }
    }

    // Each status branch below sets visibility on both the banner and the status row, except the
    // last, which touches only the outer container.
    fun populateView(registrationStatusContent: RegistrationContent) {
        when (registrationStatusContent.status) {
            // Both statuses show the same pending-approval text in yellow-orange, so the user
            // cannot tell a not-started registration from a pending one.
            RegistrationStatus.NOT_STARTED, RegistrationStatus.PENDING -> {
                this.registrationNotificationBannerView.visibility = View.GONE
                this.registrationStatusContainer.visibility = View.VISIBLE
                tvRegistrationStatusText.text = MiscUtilities.getString(R.string.pending_approval)
                tvRegistrationStatusText.setTextColor(MiscUtilities.getColor(R.color.yellow_orange))
            }

            // The banner replaces the status row here and gets fixed label and value strings,
            // while tvRegistrationStatusText keeps whatever text it had before.
            RegistrationStatus.ACTION_REQUIRED -> {
                this.registrationNotificationBannerView.visibility = View.VISIBLE
                this.registrationStatusContainer.visibility = View.GONE
                this.registrationNotificationBannerView.populateView("TITLE & REGISTRATION: ", "Action Required")
            }

            RegistrationStatus.SUBMITTED_TO_DMV -> {
                this.registrationNotificationBannerView.visibility = View.GONE
                this.registrationStatusContainer.visibility = View.VISIBLE
                tvRegistrationStatusText.text = MiscUtilities.getString(R.string.submitted_to_dmv)
                tvRegistrationStatusText.setTextColor(MiscUtilities.getColor(R.color.mountain_meadow))
            }

            // SUBMITTED_TO_DMV, COMPLETED and RECEIVED share the mountain_meadow colour and differ
            // only in their string resource.
            RegistrationStatus.COMPLETED -> {
                this.registrationNotificationBannerView.visibility = View.GONE
                this.registrationStatusContainer.visibility = View.VISIBLE
                tvRegistrationStatusText.text = MiscUtilities.getString(R.string.my_cars_registration_completed)
                tvRegistrationStatusText.setTextColor(MiscUtilities.getColor(R.color.mountain_meadow))
            }

            RegistrationStatus.RECEIVED -> {
                this.registrationNotificationBannerView.visibility = View.GONE
                this.registrationStatusContainer.visibility = View.VISIBLE
                tvRegistrationStatusText.text = MiscUtilities.getString(R.string.my_Cars_registration_received)
                tvRegistrationStatusText.setTextColor(MiscUtilities.getColor(R.color.mountain_meadow))
            }

            // Hides the whole outer container, and no branch sets it visible again, so a reused
            // view stays hidden after one of these statuses.
            RegistrationStatus.NOT_FOUND, RegistrationStatus.TOTAL_LOSS ,RegistrationStatus.UNKNOWN-> {
                myCarsRegistrationNotificationContainer.visibility = View.GONE
            }

        }
    }

    // When the view is built from code with attrs null, no attribute is set, so the flag falls
    // back to false and the light scheme applies.
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MyCarsRegistrationNotificationView)
        inflate(context, attributes)
    }
}
