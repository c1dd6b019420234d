/*
 * Turns the selections held in option, range and group relays into one list of removable filter
 * tags, and turns a tag's deletion back into a reset of its relay. Each source subscriber compares
 * its latest value with the tags in mFilterTags, works out which tags to add and which to remove,
 * and sends that pair into filterTagsFunnel. The funnel is the only place that rewrites
 * storedFilterTags: it applies removals, then additions, passes the result through
 * FilterTagsCombo.getFinancingTagsComboFrom and posts a copy to mFilterTags. deleteTagAt runs the
 * other way: it drops the tag from the shown list, sends its removal through the funnel and pushes
 * an unselected value into the tag's relay. The holder's manually defaulted types take part in
 * deciding whether a range counts as selected, and deleting a range-based tag clears that mark.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.applyGroupSelectableDistinct
import com.brivolio.brivolio.core.extensions.applySelectableDistinct
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinctWithFormatter
import com.brivolio.brivolio.core.extensions.areAllAvailableFiltersSelected
import com.brivolio.brivolio.core.extensions.default
import com.brivolio.brivolio.core.extensions.deepClone
import com.brivolio.brivolio.core.extensions.deepResetItem
import com.brivolio.brivolio.core.extensions.deepSwapItem
import com.brivolio.brivolio.core.extensions.isSelected
import com.brivolio.brivolio.core.extensions.searchForGroup
import com.brivolio.brivolio.core.extensions.tagSummary
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTag
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagsCombo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinancingComboTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupOptionTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOptionTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTag
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTagFormat
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * When this view model is instantiated, it will get the model extensions of range, option, and group
 * ViewModels it has been initialized with. It will then create a list of FilterTag to track/show which
 * Filters have been set as active (ignoring default values). It will allow the user to delete those filters
 * which will reset the corresponding filter to unselected.
 */
class FilterTagsViewModel(val groups: List<BehaviorRelay<List<SearchFilterGroup>>>,
                          val options: List<BehaviorRelay<List<SearchFilterOption>>>,
                          val ranges: Map<BehaviorRelay<SearchFilterRange>, SearchFilterRangeTagFormat>,
                          val latestSearchFiltersHolder: LatestSearchFiltersInterface): ViewModelBase() {

    /**
     * State the funnel applies each add/remove pair to; it is read and replaced only inside the
     * funnel's map step, which runs on the computation scheduler.
     */
    private var storedFilterTags:MutableList<FilterTag> = mutableListOf()

    /**
     * Each emission is (tags to add, tags to remove). Source subscribers emit only when something
     * changed, and deleteTagAt sends an empty add list with a single removed tag.
     */
    val filterTagsFunnel:PublishRelay<Pair<List<FilterTag>,Set<FilterTag>>> = PublishRelay.create()
    /**
     * @return The most recently updated, non-default filter values
     */
    internal val mFilterTags: MutableLiveData<MutableList<FilterTag>> = MutableLiveData<MutableList<FilterTag>>().default(mutableListOf())
    /**
     * @return The most recently updated, descriptive, non-default filter values
     */
    val filterTags: LiveData<List<FilterTag>>
        get() = mFilterTags as LiveData<List<FilterTag>>

    private val TAG: String = this.javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * A getter, so each access calls Schedulers.computation(). Every subscriber here observes on
     * it, so comparisons and the funnel's map run off the main thread.
     */
    internal val computationScheduler: Scheduler get() = Schedulers.computation()



    init {

        // onBackpressureBuffer(15, true) holds at most 15 pending pairs. On overflow the stream
        // ends with an error, delivered after the buffered pairs because delayError is true, and
        // the empty error handler below receives it.
        filterTagsFunnel.toFlowable(BackpressureStrategy.BUFFER)
                .onBackpressureBuffer(15, true)
                .observeOn(computationScheduler)
                .map {
                    val filtersToAdd = it.first
                    val filtersToRemoveSet = it.second
                    // Removal must come before addition. A changed range sends its old tag in the
                    // remove set and its new tag in the add set, and equal tags present in both
                    // sets must end up kept. Removal is matched before cloning, because a combo
                    // tag equals only itself.
                    val filterTagsClone = storedFilterTags.filterNot { filtersToRemoveSet.contains(it) }.deepClone().toMutableList()
                    // Worked example: stored [A, B, C], remove {B}, add [C, D]. Removal leaves [A,
                    // C], and only D is appended because C is already present, giving [A, C, D]
                    // before the combo step.
                    filterTagsClone.addAll(filtersToAdd.filterNot { filterTagsClone.contains(it) })
                    // The merged list replaces storedFilterTags and is also the value handed to
                    // subscribe.
                    storedFilterTags = FilterTagsCombo.getFinancingTagsComboFrom(filterTagsClone).toMutableList()
                    return@map storedFilterTags
                }.subscribe({
                    // Uses postValue because this runs on the computation scheduler. Rapid posts
                    // may reach observers only as the latest list. A copy is posted, so
                    // deleteTagAt never mutates storedFilterTags from the main thread.
                    mFilterTags.postValue(it.toMutableList())
                },{

                }).addToDisposableBag(disposablesBag)


        // Each option relay gets its own subscription, and every tag built here carries that relay
        // so deleteTagAt can later reset it.
        for (optionBS in options) {
            dispose {
                optionBS.applySelectableDistinct()
                        .observeOn(computationScheduler)
                        .subscribe({
                            // Reads the last value set on the LiveData. It is non-null from the
                            // start because of default(mutableListOf()), and since the funnel
                            // posts asynchronously it can lag behind storedFilterTags.
                            val mFilterTagsList = mFilterTags.value!!

                            // Only option tags take part, so range and group tags in the list
                            // never cause adds or removals here.
                            val oldOptionTags = mFilterTagsList.filter { it.tagType == FilterTagType.Option }.map { it as SearchFilterOptionTag }.toSet()
                            val newFilterTags = mutableListOf<FilterTag>()
                            val oldFilterTagsToRemove = mutableSetOf<FilterTag>()
                            var didAnythingChange = false

                            for ((index, option) in it.withIndex()) {

                                // A tag is built for every option, selected or not, so it can be
                                // tested for membership in both directions below.
                                val newOptionTag = SearchFilterOptionTag(index, option, optionBS)

                                // Selected with no matching tag means add, and unselected with a
                                // matching tag means remove; the other two cases leave the tag
                                // list as it is. For example, x selected with no tag and y
                                // unselected with a tag send add [x] and remove {y}.
                                if (option.isSelected && !oldOptionTags.contains(newOptionTag)) {
                                    newFilterTags.add(newOptionTag)
                                    didAnythingChange = true
                                }
                                if (!option.isSelected && oldOptionTags.contains(newOptionTag)) {
                                    oldFilterTagsToRemove.add(newOptionTag)
                                    didAnythingChange = true
                                }
                            }

                            // Skipping unchanged emissions keeps the funnel from rebuilding and
                            // reposting an identical list.
                            if (didAnythingChange) {
                                filterTagsFunnel.accept(Pair(newFilterTags, oldFilterTagsToRemove))
                            }

                        }, {
                            Log.d("FilterTagsOptions", it.localizedMessage)
                            RxJava2Debug.getEnhancedStackTrace(it)
                        })
            }
        }



        // Fixes an order for the map's keys; the combined list below holds one value per range in
        // this order.
        val rangesToIterate = ranges.keys.toList()

        // All ranges are combined so every range change is compared against the current tags at once
        dispose {
            // combineLatest emits only after every range source has emitted once, then on each
            // change of any range, always with the latest value of all of them.
            Observable.combineLatest(
                    rangesToIterate.map {
                        it.applySelectedRangeDistinctWithFormatter(ranges[it]!!)
                    },
                    { rangeWithTagFormatList ->

                        return@combineLatest rangeWithTagFormatList.map { rangeWithTagFormatItem ->

                            return@map rangeWithTagFormatItem as Pair<SearchFilterRange,SearchFilterRangeTagFormat>

                        }

                    }).switchMapDelayError<List<Pair<SearchFilterRange,SearchFilterRangeTagFormat>>> {

                // Each combined list is wrapped in a one-item Observable that completes at once,
                // so switchMapDelayError forwards every list unchanged.
                Observable.create { filterListEmitter ->

                    filterListEmitter.onNext(it)
                    filterListEmitter.onComplete()

                }
            }.observeOn(computationScheduler)
                    .subscribe({

                        // Compares against a deep clone of the shown tags, so nothing done below
                        // can change the list held by mFilterTags.
                        val mFilterTagsList = mFilterTags.value!!
                        val oldFilterTags = mFilterTagsList.deepClone()
                        val newFilterTags = mutableListOf<FilterTag>()
                        val oldFilterTagsToRemove = mutableSetOf<FilterTag>()
                        var didAnythingChange = false

                        // Indexes the old tags by tagType; where several tags share a type, the
                        // one later in the list wins. A range tag is matched to its old tag by
                        // this type, not by its values.
                        val oldFilterTagsMap = mutableMapOf<FilterTagType,FilterTag>()
                        oldFilterTags.forEach { oldFilterTagsMap[it.tagType] = it }

                        it.forEachIndexed { _, rangeWithTagFormatItem ->

                            val range = rangeWithTagFormatItem.first
                            val tagFormat = rangeWithTagFormatItem.second

                            // Collects every relay whose format equals the emitted format and
                            // takes the first in the iteration order of ranges. The format is what
                            // ties a combined value back to the relay the new tag will reset on
                            // deletion.
                            val rangeItemMap = mutableMapOf<BehaviorRelay<SearchFilterRange>,SearchFilterRangeTagFormat>()
                            for (rangeInfo in ranges) {
                                if (rangeInfo.value == tagFormat) {
                                    rangeItemMap[rangeInfo.key] = rangeInfo.value
                                }
                            }

                            val rangeItemKey = rangeItemMap.keys.first()

                            val newRangeTag = SearchFilterRangeTag(range, rangeItemKey, tagFormat.type, tagFormat.formatter, tagFormat.prefix)


                            val oldFilterTagsSet = oldFilterTags.toSet()
                            // The flag is passed to each of the three isSelected checks below, so
                            // the same range can count as selected or not depending on it.
                            val isTypeManualyDefaulted = latestSearchFiltersHolder.isFilterTypeManualyDefaulted(newRangeTag.tagType)
                            // Cases by selection and by whether a tag of this type exists: add a
                            // new tag, remove the old one, or replace it.
                            if (range.isSelected(isTypeManualyDefaulted) && !oldFilterTagsMap.containsKey(newRangeTag.tagType)) {
                                newFilterTags.add(newRangeTag)
                                didAnythingChange = true
                            }
                            if (!range.isSelected(isTypeManualyDefaulted) && oldFilterTagsMap.containsKey(newRangeTag.tagType)) {
                                oldFilterTagsToRemove.add(oldFilterTagsMap[newRangeTag.tagType]!!)
                                didAnythingChange = true
                            }
                            // Replacement: the range is selected and a tag of its type exists, but
                            // no old tag equals the new one, for instance after the selected
                            // values moved. The old tag and the new one travel in the same pair.
                            if (range.isSelected(isTypeManualyDefaulted) && oldFilterTagsMap.containsKey(newRangeTag.tagType) && !oldFilterTagsSet.contains(newRangeTag)) {
                                oldFilterTagsToRemove.add(oldFilterTagsMap[newRangeTag.tagType]!!)
                                newFilterTags.add(newRangeTag)
                                didAnythingChange = true
                            }
                        }

                        // All ranges are reported together, in a single pair per combined
                        // emission.
                        if (didAnythingChange) {
                            filterTagsFunnel.accept(Pair(newFilterTags, oldFilterTagsToRemove))
                        }
                    }, {
                        Log.d("FilterTagsRange", it.localizedMessage)
                        RxJava2Debug.getEnhancedStackTrace(it)
                    })
        }



        // Each group relay gets its own subscription. A group whose available options are all
        // selected is shown as one group tag, otherwise as one tag per selected option.
        for (groupBS in groups) {
            dispose {
                groupBS.applyGroupSelectableDistinct()
                        .observeOn(computationScheduler)
                        .subscribe({
                            // Indexes existing group tags by their summary. Lookups below use
                            // group.tagSummary() for a whole-group tag and
                            // optionTagSummaryWithGroup() for a per-option tag against these keys.
                            val groupTagsMapByGroup = hashMapOf<String,SearchFilterGroupOptionTag>()
                            val mFilterTagsList = mFilterTags.value!!

                            val oldGroupTags = mFilterTagsList.filter { it.tagType == FilterTagType.Group }.map { it as SearchFilterGroupOptionTag }.onEach {
                                groupTagsMapByGroup[it.summary] = it
                            }.toSet()

                            val newFilterTags = mutableListOf<FilterTag>()
                            val oldFilterTagsToRemove = mutableSetOf<FilterTag>()

                            var didAnythingChange  = false

                            for ((groupIndex, group) in it.withIndex()) {

                                // Fully selected group: add a single group tag if none is stored
                                // under its summary, then remove any per-option tags stored for
                                // it.
                                if (group.areAllAvailableFiltersSelected()) {

                                    if (!groupTagsMapByGroup.containsKey(group.tagSummary())) {
                                        // This reads options[0], so a group reaching this branch
                                        // needs at least one option; the tag is built with
                                        // position 0 for it.
                                        val firstAvailableGroupOption = group.options[0]
                                        val newGroupTag = SearchFilterGroupOptionTag(0, firstAvailableGroupOption, groupIndex, group, groupBS)

                                        newFilterTags.add(newGroupTag)
                                        didAnythingChange = true
                                    }

                                    for ((optionIndex, option) in group.options.withIndex()) {
                                        val optionTag = SearchFilterGroupOptionTag(optionIndex, option, groupIndex, group, groupBS)
                                        if (groupTagsMapByGroup.containsKey(optionTag.optionTagSummaryWithGroup())) {
                                            oldFilterTagsToRemove.add(optionTag)
                                            didAnythingChange = true
                                        }
                                    }
                                }else {

                                    // No longer fully selected: a stored whole-group tag is
                                    // removed, using a tag rebuilt from its stored option position
                                    // and option with the current group and index. Each option is
                                    // then compared as in the option subscriber.
                                    if (group.options.isNotEmpty() && groupTagsMapByGroup.containsKey(group.tagSummary())) {
                                        val firstAvailableGroupOptionQueryGroupOptionTag = groupTagsMapByGroup[group.tagSummary()]!!
                                        val firstAvailableGroupOptionQueryOption = firstAvailableGroupOptionQueryGroupOptionTag.option
                                        val newGroupTag = SearchFilterGroupOptionTag(firstAvailableGroupOptionQueryGroupOptionTag.optionPosition, firstAvailableGroupOptionQueryOption, groupIndex, group, groupBS)
                                        oldFilterTagsToRemove.add(newGroupTag)
                                        didAnythingChange = true
                                    }

                                    for ((optionIndex, option) in group.options.withIndex()) {
                                        val optionTag = SearchFilterGroupOptionTag(optionIndex, option, groupIndex, group, groupBS)
                                        if (option.isSelected && !oldGroupTags.contains(optionTag)) {
                                            newFilterTags.add(optionTag)
                                            didAnythingChange = true
                                        }

                                        if (!option.isSelected && oldGroupTags.contains(optionTag)) {
                                            oldFilterTagsToRemove.add(optionTag)
                                            didAnythingChange = true
                                        }
                                    }

                                }
                            }

                            if (didAnythingChange) {
                                filterTagsFunnel.accept(Pair(newFilterTags, oldFilterTagsToRemove))
                            }

                        }, {
                            Log.d("FilterTagsGroup", it.localizedMessage)
                            RxJava2Debug.getEnhancedStackTrace(it)
                        })
            }
        }
    }

    /**
     * Removes the tag from the LiveData list directly, without posting, sends its removal through
     * the funnel (which drops it from storedFilterTags) and then resets the source relay. A null
     * list is a no-op, and an out-of-range position throws. A tag type not listed below is
     * dropped from the lists with no relay reset.
     */
    fun deleteTagAt(position:Int) {
        // Removing it here first means that a subscriber handling the relay reset below finds no
        // old tag left for it in mFilterTags. A null value makes deletedTag null, so nothing else
        // runs.
        val deletedTag = mFilterTags.value?.removeAt(position)
        deletedTag?.let { filterTagsFunnel.accept(Pair(listOf<FilterTag>(), setOf(it))) }

        // Resetting the tag's relay makes its subscriber run the comparison again; the branch is
        // chosen by the tag's concrete class.
        when (deletedTag) {
            is SearchFilterOptionTag -> { deleteFilterFromSearchFilterOptionTag(deletedTag) }

            is SearchFilterRangeTag -> { deleteFilterFromSearchFilterRangeTag(deletedTag) }

            is SearchFilterGroupOptionTag -> {
                deleteFilterFromSearchFilterGroupOptionTag(deletedTag)
            }

            is SearchFilterFinancingComboTag -> { deleteFilterFromSearchFilterFinancingComboTag(deletedTag) }
        }

    }

    private fun deleteFilterFromSearchFilterOptionTag(deletedTag:SearchFilterOptionTag) {
        val currentOptions = deletedTag.optionsBS.value!!.toList()
        // Unselected copy with the same name, key, icon and availability as the tagged option.
        val unselectedOption = SearchFilterOption(deletedTag.option.name, deletedTag.option.key, deletedTag.option.icon, deletedTag.option.isAvailable, false)
        // The swap is made on a copy of the relay's list and the result is pushed back, so the
        // option subscriber sees a new value. The relay must hold a value, as value!! throws
        // otherwise.
        val swappedOptions = currentOptions.deepSwapItem(deletedTag.position, unselectedOption)

        deletedTag.optionsBS.accept(swappedOptions)
    }

    /**
     * A financing combo tag wraps a down payment and a monthly pay range tag. Both types lose
     * their manual-default mark, and both relays are reset the same way as a single range tag.
     */
    private fun deleteFilterFromSearchFilterFinancingComboTag(deletedTag:SearchFilterFinancingComboTag) {
        latestSearchFiltersHolder.removeManuallyDefaultedFilterType(deletedTag.downPaymentTag.tagType)
        latestSearchFiltersHolder.removeManuallyDefaultedFilterType(deletedTag.monthlyPayTag.tagType)

        val emptyDownPaymentRange = SearchFilterRange(deletedTag.downPaymentTag.rangeBS.value!!.min, deletedTag.downPaymentTag.rangeBS.value!!.max, deletedTag.downPaymentTag.rangeBS.value!!.min, deletedTag.downPaymentTag.rangeBS.value!!.max, false)
        deletedTag.downPaymentTag.rangeBS.accept(emptyDownPaymentRange)

        val emptyMonthlyPayRange = SearchFilterRange(deletedTag.monthlyPayTag.rangeBS.value!!.min, deletedTag.monthlyPayTag.rangeBS.value!!.max, deletedTag.monthlyPayTag.rangeBS.value!!.min, deletedTag.monthlyPayTag.rangeBS.value!!.max, false)
        deletedTag.monthlyPayTag.rangeBS.accept(emptyMonthlyPayRange)
    }

    private fun deleteFilterFromSearchFilterGroupOptionTag(deletedTag:SearchFilterGroupOptionTag) {
        // If the whole group was selected, the entire group named by the tag is reset with
        // deepResetItem; otherwise only the tagged option is unselected.
        if (deletedTag.group.areAllAvailableFiltersSelected()) {
            val defaultedAll = deletedTag.groupsBS.value!!.deepResetItem(deletedTag.group.name)
            deletedTag.groupsBS.accept(defaultedAll)
        }else {
            val unselectedOption = SearchFilterOption(deletedTag.option.name, deletedTag.option.key, deletedTag.option.icon, deletedTag.option.isAvailable, false)

            // searchForGroup gives the group and its index in the relay's list, and a null result
            // means nothing is pushed. Otherwise the group is rebuilt with the swapped options and
            // placed back at that index.
            val groupMappedUnselectedOptions = deletedTag.groupsBS.value!!.searchForGroup(deletedTag.group.name)
            if (groupMappedUnselectedOptions != null) {
                val originalGroup = groupMappedUnselectedOptions.first
                val index = groupMappedUnselectedOptions.second
                val swappedOptions = originalGroup.options.deepSwapItem(deletedTag.optionPosition, unselectedOption).toMutableList()
                val swappedGroup = SearchFilterGroup(deletedTag.group.name, swappedOptions, deletedTag.group.icon)

                val swappedGroups = deletedTag.groupsBS.value!!.deepSwapItem(index, swappedGroup)
                deletedTag.groupsBS.accept(swappedGroups)
            }
        }
    }

    /**
     * Clears the manual-default mark first, so the range subscriber reads the flag as cleared when
     * it handles the reset below.
     */
    private fun deleteFilterFromSearchFilterRangeTag(deletedTag:SearchFilterRangeTag) {
        latestSearchFiltersHolder.removeManuallyDefaultedFilterType(deletedTag.tagType)

        // Rebuilds the range from the relay's current min and max, passed again as the third and
        // fourth arguments with false last. For example, a relay holding min 0 and max 100
        // receives SearchFilterRange(0, 100, 0, 100, false).
        val emptyRange = SearchFilterRange(deletedTag.rangeBS.value!!.min, deletedTag.rangeBS.value!!.max, deletedTag.rangeBS.value!!.min, deletedTag.rangeBS.value!!.max, false)

        deletedTag.rangeBS.accept(emptyRange)
    }

}
