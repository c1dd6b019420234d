// Stand-in for the expandablerecyclerview library's ExpandableGroup (the library is not served
// here): a titled group of child items.
package com.thoughtbot.expandablerecyclerview.models

/**
 * Not Parcelable, unlike the library's ExpandableGroup.
 */
open class ExpandableGroup<T>(
    // Transient: subclasses hold their own data, and Gson reads and writes only theirs.
    @Transient private val groupTitle: String?,
    @Transient private val groupItems: List<T>?
) {
    fun getTitle() = groupTitle

    open fun getItems(): List<T> = groupItems.orEmpty()

    open fun getItemCount() = getItems().size
}

/** The groups of an adapter and which of them are expanded, by group index. */
class ExpandableList(val groups: List<ExpandableGroup<*>>) {
    var expandedGroupIndexes = BooleanArray(groups.size)

    fun isExpanded(groupIndex: Int) = expandedGroupIndexes.getOrElse(groupIndex) { false }

    /** Rows on screen: each group's title row, plus its children while expanded. */
    fun getVisibleItemCount() = groups.indices.sumOf { 1 + if (isExpanded(it)) groups[it].getItemCount() else 0 }
}
