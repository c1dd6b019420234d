/*
 * Shows a tooltip header that can carry a swipe-dismissable timer notice, and can open a bubble
 * tooltip over it. The constructor inflates exco_tooltip_header_layout into this frame, and the
 * synthetic view properties used later depend on that step. showNotice replaces whatever sits in
 * swipeview_parent_layout with a fresh kiq_swipeview, and picks its text and icon from the
 * NoticeType. showTooltipText builds a title and body based on whether the timer expired, then
 * shows a BubbleShowCase anchored to kiq_tool_tip_layout and offset by the display cutout.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.features.expressCheckout.NoticeType
import com.brivolio.brivolio.features.featureIntro.BubbleShowCaseBuilder
import com.google.android.material.behavior.SwipeDismissBehavior
import kotlinx.android.synthetic.main.exco_tooltip_header_layout.view.*

class EXCOToolTipTimerSwipeNoticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // This must run before showNotice or showTooltipText, because kiq_questions_tooltip_text,
    // swipeview_parent_layout and kiq_tool_tip_layout only resolve after inflation.
    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this FrameLayout.
        layoutInflater.inflate(R.layout.exco_tooltip_header_layout, this, true)
    }

    fun showNotice(noticeType: NoticeType) {
        kiq_questions_tooltip_text.setTextColor(Color.RED)
        // Clearing first means repeated calls show only one notice and do not stack swipe views.
        swipeview_parent_layout.removeAllViews()
        var inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root the XML root's layout params are dropped; addView then gives swipeView
        // the parent's default params, so the params read back further down are never null.
        var swipeView = inflater.inflate(R.layout.kiq_swipeview, null) as LinearLayout
        swipeview_parent_layout.addView(swipeView)
        val progress = swipeView.findViewById(R.id.five_minute_warning_cardview) as CardView
        // The cast on the next statement requires the card's parent in kiq_swipeview to be a
        // CoordinatorLayout; any other parent throws ClassCastException.
        val swipe = SwipeDismissBehavior<CardView>()
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
        (progress.layoutParams as CoordinatorLayout.LayoutParams).behavior = swipe

        var layoutParams = swipeView.layoutParams
        // The container is fixed to the dp_48 dimension whatever the notice text is.
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_48)
        swipeView.layoutParams = layoutParams
        swipe.listener = object : SwipeDismissBehavior.OnDismissListener {
            override fun onDismiss(view: View) {
                // Only the container's children are removed; the container stays inside
                // swipeview_parent_layout until the next showNotice clears it.
                swipeView.removeAllViews()
            }

            override fun onDragStateChanged(state: Int) {

            }
        }

        swipeView.visibility = View.VISIBLE

        // Any NoticeType other than these three leaves the layout's default header and content.
        if (noticeType == NoticeType.FiveMinute) {
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).text = context.getString(R.string.five_minute_warning_header)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_erroroutlined, 0, 0, 0)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_content).text = context.getString(R.string.five_minute_warning_content)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_content).visibility = View.VISIBLE
        } else if (noticeType == NoticeType.Expired) {
            // An expired notice uses the red icon and hides the content line, whose text is left
            // as it was.
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).text = context.getString(R.string.kiq_notice_timer_expired)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_erroroutlined_red, 0, 0, 0)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_content).visibility = View.GONE
        } else if (noticeType == NoticeType.RunningOut) {
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).text = context.getString(R.string.thirty_min_running_out_header)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_header).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_erroroutlined, 0, 0, 0)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_content).text = context.getString(R.string.thirty_min_running_out_text)
            swipeView.findViewById<TextView>(R.id.kiq_swipe_notice_content).visibility = View.VISIBLE
        }
    }

    fun showTooltipText(activity: Activity, expired: Boolean) {
        val closeButtonDrawable = context.getDrawable(R.drawable.ic_close_blue_accent)

            var boldDescription: SpannableString
            var spannableDescription: SpannableString

            // When expired is false, the default header and body are used; when it is true, the
            // expired pair is used. Both bodies pass the new_look_subtitle text and storm_gray to
            // colorSpan.
            if (!expired) {
                boldDescription =
                        SpannableString(context.getString(R.string.kiq_tool_tip_header))
                spannableDescription =
                        SpannableString(context.getString(R.string.kiq_tool_tip_default))
                val einsLine = context.getString(R.string.new_look_subtitle)
                spannableDescription.colorSpan(einsLine, R.color.storm_gray)
            } else {
                boldDescription =
                        SpannableString(context.getString(R.string.kiq_tool_tip_header_expired))
                spannableDescription =
                        SpannableString(context.getString(R.string.kiq_tool_tip_expired_text))
                val einsLine = context.getString(R.string.new_look_subtitle)
                spannableDescription.colorSpan(einsLine, R.color.storm_gray)
            }

            // The title is given darkest_navy_blue through colorSpan with no target substring.
            boldDescription.colorSpan(R.color.darkest_navy_blue)

        // The cutout height from the current window is passed to the builder, so on notched
        // devices on API 28 and later the bubble position accounts for the top inset.
        BubbleShowCaseBuilder(activity) //Activity instance
                .title(boldDescription)
                .description(spannableDescription)
                .backgroundColor(Color.WHITE)
                .closeActionImage(closeButtonDrawable)
                .titleTextSize(18)
                .descriptionTextSize(16)
                .targetView(kiq_tool_tip_layout)
                .displayCutoutHeight(getDisplayCutoutHeight(activity.window))
                .showBouncingAnimation(false)
                .show()
    }

    private fun getDisplayCutoutHeight(window: Window): Int {
        // Returns 0 below API 28. It also returns 0 when the decor view has no root insets yet,
        // which happens before the view is attached, or when there is no cutout.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        } else {
            0
        }
    }
}
