/*
 * Builds a Groupie list of collapsible sections, one per make group, each holding a make header
 * and one row per model option, and turns model clicks into an updated copy of the make groups.
 * updateMakesAndModels clears every section and rebuilds from the given list. Each model row gets
 * a listener that captures its group and group index. On a click, that listener replaces the
 * tapped row in place and hands a new group list to onClickListener. The stored
 * lastClickedModelGroupIndex then decides which section opens expanded on the next rebuild.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.content.Context
import com.brivolio.brivolio.core.extensions.swapItem
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class FiltersMakeAndModelExpandableAdapter(
    private var makeGroups: List<SearchFilterGroup>,
    private val onClickListener: FilterMakesGroupOnClickListener,
    private val context: Context
) : GroupAdapter<GroupieViewHolder>() {

    /**
     * Index of the make group whose model was last clicked, or null before any click. It is not
     * reset by clear(), so after a rebuild that section opens expanded. For example, a click in
     * group 2 keeps section 2 expanded.
     */
    private var lastClickedModelGroupIndex: Int? = null

    fun updateMakesAndModels(newGroups: List<SearchFilterGroup>) {
        clear()
        makeGroups = newGroups

        makeGroups.forEachIndexed { groupIndex, group ->

            val makeItem = FilterMakeItem(group, context)

            val modelsList =
                getListOfModels(
                    group.options,
                    object : FilterModelOnClickListener {

                        override fun onModelClick(
                            optionIndex: Int,
                            position: Int,
                            modelOption: SearchFilterOption
                        ) {
                            lastClickedModelGroupIndex = groupIndex
                            val newOptions =
                                group.options.swapItem(
                                    optionIndex,
                                    modelOption
                                )

                            val searchFilterGroup =
                                SearchFilterGroup(
                                    group.name,
                                    newOptions.toMutableList(),
                                    group.icon
                                )

                            // Copies the list and replaces only the clicked group. makeGroups
                            // itself stays unchanged until updateMakesAndModels is given this new
                            // list.
                            val newMakeGroups =
                                makeGroups.toMutableList().apply {
                                    set(groupIndex, searchFilterGroup)
                                }

                            val oldSection =
                                getGroup(groupIndex) as ExpandableGroup
                            // Index 0 of the section is the make header, so models start at 1
                            val oldItem =
                                oldSection
                                    .getGroup(optionIndex + 1) as FilterModelItem
                            val newText =
                                FilterModelItem(
                                    modelOption,
                                    oldItem.index,
                                    oldItem.listener
                                )
                            // The row is swapped for a new item rather than edited, so the section
                            // reports a change at that position and the row redraws with the new
                            // option. The new item keeps the old row's index and listener.
                            oldSection.remove(oldItem)
                            oldSection.add(optionIndex, newText)
                            onClickListener.onMakesModelClick(newMakeGroups)
                        }
                    })

            val section =
                ExpandableGroup(makeItem, lastClickedModelGroupIndex == groupIndex).apply {
                    addAll(modelsList)
                }
            add(section)
        }
    }

    private fun getListOfModels(
        groups: List<SearchFilterOption>,
        onClickListener: FilterModelOnClickListener
    ): List<FilterModelItem> {
        return buildList {
            groups.forEachIndexed { index, group ->
                add(FilterModelItem(group, index, onClickListener))
            }
        }
    }
}
