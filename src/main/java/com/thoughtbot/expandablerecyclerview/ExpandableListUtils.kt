package com.thoughtbot.expandablerecyclerview

object ExpandableListUtils {

  /**
   * Resets the expanded state array of the adapter to the current group count, with every
   * group collapsed.
   *
   * @param adapter Expandable RecyclerView adapter to update.
   */
  fun notifyGroupDataChanged(adapter: ExpandableRecyclerViewAdapter<*, *>) {
    // A fresh array sized to the current group count, so every index matches a group and all start
    // collapsed.
    adapter.expandableList.expandedGroupIndexes = BooleanArray(adapter.groups.size)
    for (i in adapter.groups.indices) {
      adapter.expandableList.expandedGroupIndexes[i] = false
    }
  }

  /**
   * Retrieves the currently stored boolean array of expanded group indexes stored in the
   * adapter.
   *
   * @param adapter Expandable RecyclerView adapter to retrieve data.
   * @return indexes of expanded group
   */
  fun updateExpandedStates(adapter: ExpandableRecyclerViewAdapter<*, *>): BooleanArray {
    // Only reads the adapter's stored array and changes nothing.
    return adapter.expandableList.expandedGroupIndexes
  }
}
