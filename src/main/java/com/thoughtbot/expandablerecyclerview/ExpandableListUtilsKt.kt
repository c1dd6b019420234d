@file:JvmName("ExpandableListUtilsKt")

package com.thoughtbot.expandablerecyclerview

/**
 * Copies the expanded states of the given adapter into this adapter, but only when both
 * adapters hold a non-empty state array.
 *
 * @param adapter Expandable RecyclerView adapter to copy the states from.
 */
fun ExpandableRecyclerViewAdapter<*, *>.updateExpandedStates(
    adapter: ExpandableRecyclerViewAdapter<*, *>) {
  val expandedGroupIndexes = expandableList.expandedGroupIndexes
  // If either array is empty, this adapter keeps its own states.
  if (expandedGroupIndexes.isNotEmpty() && adapter.expandableList.expandedGroupIndexes
          .isNotEmpty()) {
    // This assigns the other adapter's array reference rather than copying its entries one by one.
    expandableList.expandedGroupIndexes = adapter.expandableList.expandedGroupIndexes
  }
}
