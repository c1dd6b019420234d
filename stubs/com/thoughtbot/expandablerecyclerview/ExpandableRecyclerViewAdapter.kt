// Stand-in for the expandablerecyclerview library's adapter (the library is not served here):
// lists each group's row and, while the group is expanded, its children; clicking a group row
// expands or collapses it.
package com.thoughtbot.expandablerecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.models.ExpandableList
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val expandableList = ExpandableList(groups)

    val groups: List<ExpandableGroup<*>> get() = expandableList.groups

    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH

    abstract fun onBindGroupViewHolder(holder: GVH, flatPosition: Int, group: ExpandableGroup<*>)

    abstract fun onBindChildViewHolder(holder: CVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int)

    override fun getItemCount() = expandableList.getVisibleItemCount()

    override fun getItemViewType(position: Int) = if (locate(position).second < 0) GROUP else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP) {
            onCreateGroupViewHolder(parent, viewType).also { holder ->
                holder.onGroupClick = { position -> if (position != RecyclerView.NO_POSITION) toggleGroup(locate(position).first) }
            }
        } else {
            onCreateChildViewHolder(parent, viewType)
        }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (groupIndex, childIndex) = locate(position)
        if (childIndex < 0) {
            onBindGroupViewHolder(holder as GVH, position, groups[groupIndex])
        } else {
            onBindChildViewHolder(holder as CVH, position, groups[groupIndex], childIndex)
        }
    }

    /** Expands a collapsed group or collapses an expanded one. */
    fun toggleGroup(groupIndex: Int) {
        // The index counts groups, where the library's toggleGroup takes a flat row position; and
        // every row is redrawn, where the library notifies only the inserted or removed range of
        // children.
        expandableList.expandedGroupIndexes[groupIndex] = !expandableList.isExpanded(groupIndex)
        notifyDataSetChanged()
    }

    /** The group index and child index of a row; the child index is -1 for a group's own row. */
    private fun locate(position: Int): Pair<Int, Int> {
        var offset = position
        groups.forEachIndexed { index, group ->
            if (offset == 0) return index to -1
            val children = if (expandableList.isExpanded(index)) group.getItemCount() else 0
            if (offset <= children) return index to offset - 1
            offset -= 1 + children
        }
        throw IndexOutOfBoundsException("No row at $position")
    }

    private companion object {
        const val GROUP = 1
        const val CHILD = 2
    }
}
