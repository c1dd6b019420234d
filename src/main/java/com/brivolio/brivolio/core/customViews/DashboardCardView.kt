/*
 * Renders one delivery task as a card. The constructors inflate R.layout.dashboard_card into the
 * card itself, and populateView then fills that layout from a TasksModel. It first sets the fields
 * every task shares: header, optional subheader and body, status line and click listener. It then
 * applies the per-task icon chosen by the task id. Every update looks up a child by id in the
 * inflated layout, so each id used here must exist in dashboard_card.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskAction
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskID
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskStatus
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TasksModel

class DashboardCardView : CardView {
    private val TAG = "DashboardCardView"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors delegate here with null attrs and a 0 style attribute, so
     * inflation runs exactly once whichever constructor the system or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's children become children of this card and
        // findViewById on this view reaches them.
        inflater.inflate(R.layout.dashboard_card, this, true)
    }

    /**
     * The listener is optional; with null no listener is set, and one set by an earlier call stays
     * attached. Task ids other than the three handled get only the common elements, so their icon
     * stays whatever the layout or an earlier call left.
     */
    fun populateView(tasksModel: TasksModel, onClickListener: OnClickListener? = null) {
        updateCommonElements(tasksModel, onClickListener)

        when(tasksModel.id) {
            TaskID.Documents -> updateDocuments()
            TaskID.FundsVerification -> updateFundsVerification(tasksModel.taskAction)
            TaskID.Contracts -> updateContracts()
            else -> {}
        }
    }

    private fun updateCommonElements(tasksModel: TasksModel, clickListener: OnClickListener? = null) {
        findViewById<TextView>(R.id.cardHeader).apply {
            text = tasksModel.title
        }

        // A null subtitle hides the subheader with GONE so it takes no space, while any non-null
        // value, even an empty string, makes it visible again, which matters when a card is
        // populated more than once.
        tasksModel.subTitle?.let {
            findViewById<TextView>(R.id.cardSubHeader).apply {
                visibility = VISIBLE
                text = it
            }
        } ?: run {
            findViewById<TextView>(R.id.cardSubHeader).apply { visibility = GONE }
        }

        // The body follows the same rule as the subheader: null hides it, anything else shows it.
        tasksModel.body?.let {
            findViewById<TextView>(R.id.bodyText).apply {
                visibility = VISIBLE
                text = it
            }
        } ?: run {
            findViewById<TextView>(R.id.bodyText).apply { visibility = GONE }
        }

        // Any other status leaves the status text, color and icon as they were.
        when(tasksModel.taskStatus){
            TaskStatus.ActionRequired -> setStatusActionRequired()
            TaskStatus.Pending -> setStatusPending()
            TaskStatus.Complete -> setStatusComplete()
            else -> {}
        }

        if (clickListener != null) {
            findViewById<View>(R.id.dashboardCardView).setOnClickListener(clickListener)
        }
    }

    private fun updateDocuments(){
        findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.icon_documents)
    }

    /**
     * taskAction is read only for this task type; the arrow is hidden for null or NoAction, and
     * otherwise its visibility is left unchanged.
     */
    private fun updateFundsVerification(taskAction: TaskAction?) {
        findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.icon_funds)

        // hide arrow if no action required
        if (taskAction == null || taskAction == TaskAction.NoAction) {
            findViewById<ImageView>(R.id.detailsArrow).setVisibility(View.GONE)
        }
    }

    private fun updateContracts(){
        findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.icon_pen)
    }

    /**
     * Each status setter writes text, color and start drawable together; passing 0 for the other
     * three compound drawable slots clears them.
     */
    private fun setStatusActionRequired() {
        findViewById<TextView>(R.id.statusText).apply {
            text = MiscUtilities.getString(R.string.action_required)
        }

        findViewById<TextView>(R.id.statusText).setTextColor(MiscUtilities.getColor(R.color.yellow_orange))
        findViewById<TextView>(R.id.statusText).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.warning_exclamation, 0, 0, 0)
    }

    private fun setStatusComplete() {
        findViewById<TextView>(R.id.statusText).apply {
            text = MiscUtilities.getString(R.string.complete)
        }

        findViewById<TextView>(R.id.statusText).setTextColor(MiscUtilities.getColor(R.color.mountain_meadow))
        findViewById<TextView>(R.id.statusText).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_round_check_mark, 0, 0, 0)
    }

    private fun setStatusPending() {
        findViewById<TextView>(R.id.statusText).apply {
            text = MiscUtilities.getString(R.string.processing)
        }

        findViewById<TextView>(R.id.statusText).setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
        findViewById<TextView>(R.id.statusText).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_processing, 0, 0, 0)
    }
}
