// Stand-in for Groupie (a RecyclerView grouping library, not served here): items and groups of
// items flattened into one adapter; an ExpandableGroup shows its children only while expanded.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One or more adapter rows. */
interface Group {
    fun getItemCount(): Int

    fun getItem(position: Int): Item<*>
}

open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/** One row: its layout and how it binds. */
abstract class Item<VH : GroupieViewHolder> : Group {
    /**
     * The layout id also serves as the view type, where Groupie's Item has a separate getViewType
     * that defaults to it.
     */
    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = GroupieViewHolder(itemView) as VH

    override fun getItemCount() = 1

    override fun getItem(position: Int): Item<*> = this
}

/** An item that heads an ExpandableGroup and is told which group it toggles. */
interface ExpandableItem {
    fun setExpandableGroup(onToggleListener: ExpandableGroup)
}

/** A parent row followed by its children, which show only while the group is expanded. */
class ExpandableGroup @JvmOverloads constructor(private val parent: Group, isExpanded: Boolean = false) : Group {
    private val children = mutableListOf<Group>()
    internal var onChanged: (() -> Unit)? = null

    var isExpanded = isExpanded
        private set

    init {
        (parent as? ExpandableItem)?.setExpandableGroup(this)
    }

    fun add(group: Group) = add(children.size, group)

    fun add(index: Int, group: Group) {
        children.add(index, group)
        (group as? ExpandableGroup)?.onChanged = { notifyChanged() }
        notifyChanged()
    }

    fun addAll(groups: Collection<Group>) = groups.forEach { add(it) }

    fun remove(group: Group) {
        if (children.remove(group)) notifyChanged()
    }

    /** Position 0 is the parent; the children follow from 1. */
    fun getGroup(position: Int): Group = if (position == 0) parent else children[position - 1]

    fun onToggleExpanded() {
        isExpanded = !isExpanded
        notifyChanged()
    }

    override fun getItemCount() = parent.getItemCount() + if (isExpanded) children.sumOf { it.getItemCount() } else 0

    override fun getItem(position: Int): Item<*> {
        var offset = position
        for (group in listOf(parent) + if (isExpanded) children else emptyList()) {
            if (offset < group.getItemCount()) return group.getItem(offset)
            offset -= group.getItemCount()
        }
        throw IndexOutOfBoundsException("No item at $position")
    }

    private fun notifyChanged() {
        onChanged?.invoke()
    }
}

/** A RecyclerView adapter over a list of groups, their rows laid end to end. */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {
    private val groups = mutableListOf<Group>()
    private val itemsByLayout = mutableMapOf<Int, Item<*>>()

    fun add(group: Group) {
        groups.add(group)
        (group as? ExpandableGroup)?.onChanged = { notifyDataSetChanged() }
        notifyDataSetChanged()
    }

    fun clear() {
        groups.clear()
        notifyDataSetChanged()
    }

    fun getGroup(index: Int): Group = groups[index]

    override fun getItemCount() = groups.sumOf { it.getItemCount() }

    override fun getItemViewType(position: Int): Int {
        val item = itemAt(position)
        itemsByLayout[item.getLayout()] = item
        return item.getLayout()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return itemsByLayout.getValue(viewType).createViewHolder(itemView) as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (itemAt(position) as Item<VH>).bind(holder, position)
    }

    private fun itemAt(position: Int): Item<*> {
        var offset = position
        for (group in groups) {
            if (offset < group.getItemCount()) return group.getItem(offset)
            offset -= group.getItemCount()
        }
        throw IndexOutOfBoundsException("No item at $position")
    }
}
