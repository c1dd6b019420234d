/*
 * Shows a car's recall status on the dashboard and inflates the shared card_header layout on
 * construction. updateView takes a RecallsMetaInfo and sets the icon and header. When undismissed
 * open recalls exist, it shows the recalls wrapper with a count and a severity row. Otherwise it
 * only replaces the subheader with the no-recall text. Severe recalls take priority: if any
 * undismissed severe recall exists, the row shows the severe icon, label, colour and severe count;
 * otherwise it shows the non-severe ones.
 */
package com.brivolio.brivolio.features.dashboard.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.recall.model.RecallsMetaInfo

class RecallCardView : CardView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.card_header, this, true)
    }

    fun updateView(recallsMetaInfo: RecallsMetaInfo) {
        findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.icon_open_recall)
        findViewById<TextView>(R.id.cardHeader).text = context.getString(R.string.dashboard_recall_header)

        if (recallsMetaInfo.hasOpenRecallsNotDismissed) {
            // The recall-specific views are looked up with safe calls, so a layout lacking one of
            // them is skipped instead of throwing.
            findViewById<LinearLayout>(R.id.recallsWrapper)?.visibility = View.VISIBLE
            // The subheader is formatted with numberOfOpenRecalls, while the row below uses only
            // the undismissed count of the chosen severity. With 3 open recalls and 1 severe
            // undismissed, the subheader gets 3 and the row gets 1.
            findViewById<TextView>(R.id.cardSubHeader).text = String.format(context.getString(R.string.dashboard_recall_numberOfAlerts), recallsMetaInfo.numberOfOpenRecalls)

            // A single undismissed severe recall is enough to switch the whole row to the severe
            // icon, label and colour. A count of zero selects the non-severe branch.
            if (recallsMetaInfo.numberOfSevereRecallsNotDismissed > 0) {
                findViewById<ImageView>(R.id.recallSeverityImage)?.setImageResource(R.drawable.dontdriveicon)
                findViewById<TextView>(R.id.recallSeverityTextView)?.text = context.getString(R.string.recalls_label_severe)
                findViewById<TextView>(R.id.recallSeverityTextView)?.setTextColor(ContextCompat.getColorStateList(context, R.color.severe))
                findViewById<TextView>(R.id.numberOfRecallsTextView)?.text = String.format(context.getString(R.string.dashboard_recall_numberOfAlerts), recallsMetaInfo.numberOfSevereRecallsNotDismissed)
            } else {
                findViewById<ImageView>(R.id.recallSeverityImage)?.setImageResource(R.drawable.warningicon)
                findViewById<TextView>(R.id.recallSeverityTextView)?.text = context.getString(R.string.recalls_label_notSevere)
                findViewById<TextView>(R.id.recallSeverityTextView)?.setTextColor(ContextCompat.getColorStateList(context, R.color.yellow_orange))
                findViewById<TextView>(R.id.numberOfRecallsTextView)?.text = String.format(context.getString(R.string.dashboard_recall_numberOfAlerts),recallsMetaInfo.numberOfNonSevereRecallsNotDismissed)
            }
        }
        else {
            // With no undismissed open recalls, only the subheader text is replaced here.
            findViewById<TextView>(R.id.cardSubHeader).text = MiscUtilities.getString(R.string.dashboard_norecall_subheader)
        }
    }
}
