/*
 * Hosts a warning banner. The view inflates its layout when constructed, and populateView uses the
 * caller's FragmentManager to place a WarningBannerFragment showing the action-required reminder
 * into the warning_container view.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.ui.WarningBannerFragment

class OPDWarningView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.opd_warning, this, true)
    }

    fun hide() {
        visibility = View.GONE
    }

    fun populateView(childFragmentManager: FragmentManager) {
        // Each call adds another banner fragment, and none is removed here. commit() runs the
        // transaction later rather than at once, and it throws if the manager's state has already
        // been saved.
        childFragmentManager.beginTransaction().run {
            add(R.id.warning_container, WarningBannerFragment.getWarningBanner(MiscUtilities.getString(R.string.task_action_required_reminder)))
            commit()
        }
    }
}
