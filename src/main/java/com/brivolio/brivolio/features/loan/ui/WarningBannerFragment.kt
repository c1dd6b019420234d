/*
 * Shows a configurable alert banner whose text, icons, colors, sizes and gravity all come from its
 * arguments bundle. Each companion factory builds its preset by calling newInstance, which writes
 * every option into a Bundle under the EXTRA_ keys, with -1 or null for options left unset.
 * onViewCreated reads the same keys back and applies each option that is present to the inflated
 * warning_banner layout. The pay-now click listener is a plain field rather than an argument, so a
 * factory has to assign it before the view is created.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.asDateString
import com.brivolio.brivolio.core.extensions.boldSpan
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.setTextViewLeftDrawable
import com.brivolio.brivolio.core.extensions.setTextViewWithCharSequence
import com.brivolio.brivolio.core.extensions.showMoney
import com.brivolio.brivolio.features.loan.viewModel.NextPayEvent
import com.google.android.material.button.MaterialButton

class WarningBannerFragment : FragmentBase() {

    override val TAG: String = javaClass.simpleName
    override var fragmentName = "Warning Banner Fragment"

    companion object {
        /**
         * These keys are shared by the writer (newInstance) and the reader (onViewCreated), so
         * renaming one means changing both sides together.
         */
        const val EXTRA_BANNER_ERROR = "bannerIsError"
        const val EXTRA_BANNER_MESSAGE = "bannerMessage"
        const val EXTRA_BANNER_MESSAGE_ICON = "bannerMessageIcon"
        const val EXTRA_BANNER_TOP_ICON = "bannerTopIcon"
        const val EXTRA_BANNER_ACTION_TEXT = "bannerActionText"
        const val EXTRA_BANNER_BOTTOM_TEXT = "bannerBottomText"
        const val EXTRA_BANNER_BOTTOM_ICON = "bannerBottomIcon"
        const val EXTRA_BANNER_MESSAGE_SIZE = "bannerMessageSize"
        const val EXTRA_BANNER_BOTTOM_TEXT_SIZE = "bannerBottomTextSize"
        const val EXTRA_BANNER_BOTTOM_TEXT_GRAVITY = "bannerBottomTextGravity"

        // this constructs a warning banner with the given parameters by args.
        fun newInstance(
            bannerTopIcon: Int = -1,
            bannerMessage: SpannableString? = null,
            bannerMessageIcon: Int = -1,
            bannerMessageTextSize: Int = -1,
            bannerActionText: SpannableString? = null,
            bannerBottomText: SpannableString? = null,
            bannerBottomIcon: Int = -1,
            bannerBottomTextSize: Int = -1,
            bannerBottomTextGravity: Int = -1,
            bannerError: Boolean = false
        ): WarningBannerFragment {

            // Every key is written even when its value is the default, so an unset int is stored
            // explicitly as -1, the same sentinel onViewCreated checks for.
            val args = Bundle()
            args.putInt(EXTRA_BANNER_TOP_ICON, bannerTopIcon)
            args.putCharSequence(EXTRA_BANNER_MESSAGE, bannerMessage)
            args.putInt(EXTRA_BANNER_MESSAGE_ICON, bannerMessageIcon)
            args.putInt(EXTRA_BANNER_MESSAGE_SIZE, bannerMessageTextSize)
            args.putCharSequence(EXTRA_BANNER_ACTION_TEXT, bannerActionText)
            args.putCharSequence(EXTRA_BANNER_BOTTOM_TEXT, bannerBottomText)
            args.putInt(EXTRA_BANNER_BOTTOM_ICON, bannerBottomIcon)
            args.putInt(EXTRA_BANNER_BOTTOM_TEXT_SIZE, bannerBottomTextSize)
            args.putInt(EXTRA_BANNER_BOTTOM_TEXT_GRAVITY, bannerBottomTextGravity)
            args.putBoolean(EXTRA_BANNER_ERROR, bannerError)

            // Arguments are attached before the fragment is returned, so they are already in place
            // when the framework calls onViewCreated.
            return WarningBannerFragment().also {
                it.arguments = args
            }
        }

        // this constructs an error warning banner with the given parameters within the fragment context.
        fun getErrorBanner(
            errorTitle: String,
            errorMessage: String
        ): WarningBannerFragment = newInstance(
            bannerTopIcon = R.drawable.ic_alert_icon_white,
            bannerMessage = errorTitle.colorSpan(errorTitle, R.color.white),
            bannerMessageTextSize = 18,
            bannerBottomText = errorMessage.colorSpan(errorMessage, R.color.white),
            bannerBottomTextGravity = 2,
            bannerError = true
        )

        // this constructs a warning banner with the given parameters within the fragment context.
        fun getWarningBanner(string: String): WarningBannerFragment =
            newInstance(
                bannerMessage = string.colorSpan(string, R.color.white),
                bannerMessageIcon = R.drawable.ic_alert_icon_white
            )

        // this constructs an overdue warning banner with the given parameters within the fragment context.
        fun getOverdueBanner(context: Context, amount: Double): WarningBannerFragment {
            // The amount is formatted once by showMoney for the template, and the same formatted
            // string is handed to boldSpan so that the highlighted part matches the text exactly.
            val overdueMessageYellow = String.format(context.resources.getString(R.string.payment_overdue_message), amount.showMoney())
            return newInstance(
                bannerTopIcon = R.drawable.ic_alert_icon_white,
                bannerMessage = overdueMessageYellow.boldSpan(amount.showMoney()),
                bannerError = true
            )
        }

        // this constructs a reminder warning banner with the given parameters within the fragment context.
        fun getReminderBanner(context: Context, days: Int): WarningBannerFragment {
            // The days count is formatted into the template, but the part passed to boldSpan comes
            // from a separate string resource rather than from the number itself.
            val paymentReminderText = String.format(context.resources.getString(R.string.payment_reminder), days)
            val numdays = context.resources.getString(R.string.payment_reminder_bold_part)
            return newInstance(
                bannerMessage = paymentReminderText.boldSpan(numdays),
                bannerMessageIcon = R.drawable.ic_payment_reminder
            )
        }

        // this constructs an already scheduled today warning banner with the given parameters within the fragment context.
        fun getAlreadyScheduledToday(context: Context): WarningBannerFragment {
            // The literal "Today" is both inserted into the template and passed to boldSpan, so
            // the two uses have to stay identical.
            return newInstance(
                bannerMessage = String.format(
                    context.resources.getString(R.string.payment_already_scheduled_warning),
                    "Today"
                ).boldSpan(
                    "Today"
                ),
                bannerMessageIcon = R.drawable.ic_payment_reminder
            )
        }

        // this constructs an already scheduled for warning banner with the given parameters within the fragment context.
        fun getAlreadyScheduled(context: Context, payEvent: NextPayEvent): WarningBannerFragment {
            // The date is formatted with a pattern taken from resources and then uppercased, and
            // that one result feeds both the template and boldSpan.
            val formattedDate = payEvent.date.asDateString(context.getString(R.string.loan_scheduled_payment_date_format)).toUpperCase()
            val alreadyScheduledText: String = String.format(context.resources.getString(R.string.payment_already_scheduled_warning), formattedDate)
            return newInstance(
                bannerMessage = alreadyScheduledText.boldSpan(formattedDate),
                bannerMessageIcon = R.drawable.ic_payment_reminder
            )
        }

        // this constructs an overdue warning banner with an action call given parameters within the fragment context.
        fun getOverdueBanner(context: Context, amount: Double, payNowClickListener: View.OnClickListener?): WarningBannerFragment {
            // This overload repeats the plain overdue banner and adds an action text, a bottom
            // line with its prefix span and a phone icon.
            val fragment = newInstance(
                bannerTopIcon = R.drawable.ic_alert_icon_white,
                bannerMessage = String.format(context.resources.getString(R.string.payment_overdue_message), amount.showMoney()).boldSpan(amount.showMoney()),
                bannerActionText = SpannableString(context.getString(R.string.pay_now)),
                bannerBottomText = "CALL SERVICER: 555.010.0199".colorSpan("CALL SERVICER:", R.color.dark_navy_blue),
                bannerBottomIcon = R.drawable.ic_blue_phone,
                bannerError = true
            )
            // the action button uses this listener once the view is created
            fragment.actionClickListener = payNowClickListener
            // The listener was assigned above, before the fragment is attached, so it is already
            // set by the time onViewCreated reads it.
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery adds the view itself.
        val view = inflater.inflate(
            R.layout.warning_banner,
            container,
            false
        )
        return view
    }

    /**
     * This is read only in onViewCreated. If it is still null at that point, the action button
     * gets no click handler.
     */
    var actionClickListener: View.OnClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shouldLogOnResume = false

        // When there are no arguments, none of the options below are applied and the layout keeps
        // its XML defaults.
        arguments?.let { args ->

            if (args.getBoolean(EXTRA_BANNER_ERROR)) {
                // The error flag turns the root background red and both text views white, before
                // any text is set.
                view.setBackgroundColor(getColorFrom(R.color.error_red))
                requireView().findViewById<TextView>(R.id.tvBannerText).setTextColor(getColorFrom(R.color.white))
                requireView().findViewById<TextView>(R.id.tvBannerBottom).setTextColor(getColorFrom(R.color.white))
            }

            // The message, action and bottom texts all go through the same extension, which takes
            // its CharSequence from the bundle by key.
            args.setTextViewWithCharSequence(EXTRA_BANNER_MESSAGE, requireView().findViewById(R.id.tvBannerText))

            // bBannerAction is a MaterialButton, which is a TextView subclass, so the same text
            // helper works for it.
            args.setTextViewWithCharSequence(EXTRA_BANNER_ACTION_TEXT, requireView().findViewById(R.id.bBannerAction))

            args.setTextViewWithCharSequence(EXTRA_BANNER_BOTTOM_TEXT, requireView().findViewById(R.id.tvBannerBottom))

            args.setTextViewLeftDrawable(EXTRA_BANNER_MESSAGE_ICON, requireView().findViewById(R.id.tvBannerText))

            // A value of -1 means no top icon, and the image is then set to GONE so it takes no
            // space. For example, getWarningBanner leaves it at -1, while getErrorBanner supplies
            // an alert drawable.
            val bannerTopIcon = args.getInt(EXTRA_BANNER_TOP_ICON, -1)
            if (bannerTopIcon != -1) {
                requireView().findViewById<ImageView>(R.id.ivBannerTop).setImageDrawable(context?.getDrawable(bannerTopIcon))
            } else {
                requireView().findViewById<ImageView>(R.id.ivBannerTop).visibility = View.GONE
            }

            val messageSize = args.getInt(EXTRA_BANNER_MESSAGE_SIZE, -1)
            if (messageSize != -1) {
                // setTextSize(Float) takes sp units, so the 18 from getErrorBanner shows as 18sp.
                requireView().findViewById<TextView>(R.id.tvBannerText).setTextSize(messageSize.toFloat())
            }

            val bottomTextSize = args.getInt(EXTRA_BANNER_BOTTOM_TEXT_SIZE, -1)
            if (bottomTextSize != -1) {
                requireView().findViewById<TextView>(R.id.tvBannerBottom).setTextSize(bottomTextSize.toFloat())
            }

            val bottomTextGravity = args.getInt(EXTRA_BANNER_BOTTOM_TEXT_GRAVITY, -1)
            if (bottomTextGravity != -1) {
                // The stored int is assigned directly as gravity, with no translation.
                requireView().findViewById<TextView>(R.id.tvBannerBottom).gravity = bottomTextGravity
            }

            // The bottom icon is applied after the bottom text, size and gravity, using the same
            // left-drawable helper as the message icon.
            args.setTextViewLeftDrawable(EXTRA_BANNER_BOTTOM_ICON, requireView().findViewById(R.id.tvBannerBottom))

            // The listener is wired only when one was assigned. Without it, the button still shows
            // any action text but does nothing when tapped.
            actionClickListener?.let {
                requireView().findViewById<MaterialButton>(R.id.bBannerAction).setOnClickListener(it)
            }
        }
    }
}
