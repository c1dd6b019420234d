/*
 * Renders one make group as a collapsible header row in a Groupie expandable list: bind loads the
 * group's icon, shows its name and the number of selected options, and makes a tap toggle the
 * owning group. Groupie passes that owning ExpandableGroup in through setExpandableGroup, which
 * has to happen before any tap, because the click handler reads the lateinit field.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.content.Context
import android.net.Uri
import android.view.View

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.containsSVG
import com.brivolio.brivolio.core.extensions.selectedKeysCount
import com.brivolio.brivolio.core.utilities.svgHelpers.BrivolioImageLoader
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.filter_make_group_cell.view.*

class FilterMakeItem(private val makeGroup: SearchFilterGroup, private val context: Context) :
    Item<GroupieViewHolder>(), ExpandableItem {
    // Assigned only in setExpandableGroup; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var expandableGroup: ExpandableGroup

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val makeImageUrl = makeGroup.icon

        // URLs that containsSVG flags go through the custom SVG loader; every other URL is loaded
        // with GlideApp into the same view.
        if (makeImageUrl.containsSVG()) {
            BrivolioImageLoader.svgLoader(context).load(Uri.parse(makeImageUrl.toString())).into(viewHolder.itemView.iconImageView)
        } else {
            GlideApp.with(context).load(Uri.parse(makeImageUrl.toString())).into(viewHolder.itemView.iconImageView)
        }

        viewHolder.itemView.makeNameTextView.text = makeGroup.name

        val selectedCount = makeGroup.options.selectedKeysCount()

        viewHolder.itemView.selectedCountTextView.text = selectedCount.toString()

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so a count of 0 hides
        // it without shifting the row while 3 shows "3".
        viewHolder.itemView.selectedCountTextView.visibility = if(selectedCount == 0) View.INVISIBLE else View.VISIBLE

        // click to expand
        viewHolder.itemView.setOnClickListener {
            expandableGroup.onToggleExpanded()
        }
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        expandableGroup = onToggleListener
    }

    override fun getLayout() = R.layout.filter_make_group_cell
}
