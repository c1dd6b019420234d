/*
 * Extension functions over lists for the filter, search-results, owned-vehicle and vehicle-detail
 * screens. The swap and reset helpers return new lists and leave the receiver unchanged: they
 * rebuild SearchFilterGroup and SearchFilterOption values through their constructors, and if the
 * position is out of range they log a warning and return the receiver itself. The selection
 * helpers compare, count or clear isSelected flags, matching items by keyName or group name, and
 * getMakesRequest turns the chosen options into request objects. The other helpers pick tags by
 * list priority, build bulleted spans, merge or split lists, and read one property from each
 * element.
 */
package com.brivolio.brivolio.core.extensions

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.util.Log
import androidx.annotation.ColorRes
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.filters.subFilters.models.Available
import com.brivolio.brivolio.features.filters.subFilters.models.Copyable
import com.brivolio.brivolio.features.filters.subFilters.models.FilterKey
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTag
import com.brivolio.brivolio.features.filters.subFilters.models.Naming
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.Selectable
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventorySimpleTag
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Highlight
import kotlin.reflect.KProperty1

/**
 * Compares flags only for keyNames that appear in both lists, and ignores keys found on one side
 * only, so two lists with no shared keyName count as equal. If otherList repeats a keyName, the
 * last entry's flag is the one checked.
 */
fun <T> List<T>.isSelectableEqual(otherList: List<T>): Boolean where T : Selectable, T : Naming {
    val keys = HashMap<String, Boolean>()
    otherList.forEach {
        keys[it.keyName] = it.isSelected
    }
    this.forEach {
        if (keys.containsKey(it.keyName) && keys[it.keyName] != it.isSelected) {
            return false
        }
    }
    return true
}

/**
 * Uses key and falls back to keyName when key is null. Returns null rather than an empty list when
 * nothing is selected.
 */
fun <T> List<T>.getSelectedKeys(): List<String>? where T : Selectable, T : FilterKey, T : Naming {
    val list = this.filter {
        it.isSelected
    }.map {
        it.key ?: it.keyName
    }
    return if (list.isNotEmpty()) list else null
}

/**
 * Keeps only the items that were selected and returns each as a deselected copy, so [A(selected),
 * B] becomes [A copy (unselected)]. The cast trusts copy() to return the same type as T and is not
 * checked at runtime.
 */
fun <T> List<T>.resetSelection(): List<T> where T : Selectable, T : Copyable {
    @Suppress("UNCHECKED_CAST")
    return this.filter {
        it.isSelected
    }.map {
        (it.copy() as T).apply {
            // The flag is cleared on the copy, so the receiver's items keep their selection as
            // long as copy() returns a separate object.
            isSelected = false
        }
    }
}

/**
 * Counts the selected items; the result does not depend on availability.
 */
fun <T> List<T>.selectedKeysCount(): Int where T : Selectable, T : Available {
    return this.filter {
        it.isSelected
    }.count()
}

/**
 * Replaces the element at position in a new list rather than swapping two elements. A negative
 * position, or one at or past size, logs a warning and returns the receiver.
 */
fun <T> List<T>.swapItem(position: Int, item: T): List<T> {
    val size = this.size
    if (position in 0 until size) {
        return this.toMutableList().also {
            it[position] = item
        }
    }
    Log.w(
        "ListExt",
        "swapItem not possible, position: $position, size: $size"
    )
    return this
}

/**
 * Priority is list order: returns the first tag whose tagKey differs from excludeTagKey. Returns
 * null if the list is empty or every tag is excluded.
 */
fun List<VehicleInventoryTag>.getPriorityTag(
    excludeTagKey: String? = null
): VehicleInventoryTag? =
    if (excludeTagKey != null) {
        this.filter { tag ->
            tag.tagKey != excludeTagKey
        }.firstOrNull()
    } else this.firstOrNull()

/**
 * Same rule with several excluded keys; an empty exclusion list acts like null.
 */
fun List<VehicleInventoryTag>.getPriorityTag(
    excludeTagKeys: List<String>? = null
): VehicleInventoryTag? =
    if (excludeTagKeys != null) {
        this.filter { tag ->
            tag.tagKey !in excludeTagKeys
        }.firstOrNull()
    } else this.firstOrNull()

/**
 * Same first-not-excluded rule, applied to highlights by tagKey.
 */
fun List<Highlight>.getPriorityTag_2(
    excludeTags: List<String>? = null
): Highlight? =
    if (excludeTags != null) {
        this.filter { highlight ->
            highlight.tagKey !in excludeTags
        }.firstOrNull()
    } else this.firstOrNull()

/**
 * This extension is used to get tag by priority, ie if [VehicleInventorySimpleTag.KeepMovingPrice]
 * is priority tag. It will return tag if exists in the list otherwise returns the last tag in the list
 */
fun List<VehicleInventorySimpleTag>.getDisplayTag(
    topPrioritySimpleTag: VehicleInventorySimpleTag = VehicleInventorySimpleTag.KeepMovingPrice
): VehicleInventorySimpleTag? {
    // An exception from equals counts as no match. For [A, KeepMovingPrice, B] this returns
    // KeepMovingPrice; for [A, B] it returns B; for an empty list it returns null.
    return this.filter {
        try {
            it.equals(topPrioritySimpleTag)
        } catch (ex: Exception) {
            false
        }
    }.firstOrNull()
        ?: this.lastOrNull()
}

/**
 * Unlike getDisplayTag, there is no fallback to the last tag: returns null when the priority tag
 * is absent.
 */
fun List<VehicleInventorySimpleTag>.getDisplayTagOrNull(
    topPrioritySimpleTag: VehicleInventorySimpleTag = VehicleInventorySimpleTag.KeepMovingPrice
): VehicleInventorySimpleTag? {
    return this.filter {
        try {
            it.equals(topPrioritySimpleTag)
        } catch (ex: Exception) {
            false
        }
    }.firstOrNull()
}

/**
 * Linear scan that returns the first vehicle with a matching vehicleId, or null.
 */
fun List<OwnedVehicle>.getVehicleById(vehicleId: String): OwnedVehicle? {
    this.forEach {
        if (it.vehicleId == vehicleId) {
            return it
        }
    }
    return null
}

/**
 * Every other option is rebuilt from name, key, icon, availability and selection only, so the
 * result shares no option objects with the receiver except the inserted item.
 */
fun List<SearchFilterOption>.deepSwapItem(
    position: Int,
    item: SearchFilterOption
): List<SearchFilterOption> {
    val size = this.size
    if (position in 0 until size) {
        return this.map {
            SearchFilterOption(
                name = it.name,
                key = it.key,
                icon = it.icon,
                available = it.isAvailable,
                selected = it.isSelected
            )
        }.toMutableList().also {
            it[position] = item
        }
    }
    Log.w(
        "ListExt",
        "deepSwapItem for options not possible: position: $position, size: $size"
    )
    return this
}

/**
 * Groups are rebuilt, but each options list is passed on as is, so the option objects are shared
 * with the receiver.
 */
fun List<SearchFilterGroup>.deepSwapItem(
    position: Int,
    item: SearchFilterGroup
): List<SearchFilterGroup> {
    val size = this.size
    if (position in 0 until size) {
        return this.map {
            SearchFilterGroup(name = it.name, options = it.options, icon = it.icon)
        }.toMutableList().also {
            it[position] = item
        }
    }
    Log.w(
        "ListExt",
        "deepSwapItem for group not possible: position: $position, size: $size"
    )
    return this
}

/**
 * Every group with a matching name has its options rebuilt with selected = false. Other groups are
 * copied with their options list shared. An unknown name returns a copy with nothing cleared and
 * logs nothing.
 */
fun List<SearchFilterGroup>.deepResetItem(
    groupName: String
): List<SearchFilterGroup> {
    val groups: MutableList<SearchFilterGroup> = mutableListOf()
    (0 until this.size).forEach { index ->
        if (this[index].name != groupName) {
            groups.add(this[index].let {
                SearchFilterGroup(name = it.name, options = it.options, icon = it.icon)
            })
        } else {
            this[index].let {
                val list = it.options.map { option ->
                    SearchFilterOption(
                        name = option.name,
                        key = option.key,
                        icon = option.icon,
                        available = option.isAvailable,
                        selected = false
                    )
                }
                val group = SearchFilterGroup(name = it.name, options = list, icon = it.icon)
                groups.add(group)
            }
        }
    }
    return groups
}

/**
 * Same reset as the name-based overload, but it targets one index. An out-of-range position logs a
 * warning and returns the receiver.
 */
fun List<SearchFilterGroup>.deepResetItem(
    position: Int
): List<SearchFilterGroup> {
    val size = this.size
    if (position in 0 until size) {
        val groups = mutableListOf<SearchFilterGroup>()
        (0 until this.size).forEach {
            if (it != position) {
                groups.add(this[it].let { group ->
                    SearchFilterGroup(
                        name = group.name, options = group.options,
                        icon = group.icon
                    )
                })
            } else {
                this[position].let {
                    val list = it.options.map { option ->
                        SearchFilterOption(
                            name = option.name,
                            key = option.key,
                            icon = option.icon,
                            available = option.isAvailable,
                            selected = false
                        )
                    }
                    val group = SearchFilterGroup(name = it.name, options = list, icon = it.icon)
                    groups.add(group)
                }
            }

        }
        return groups
    }
    Log.w(
        "ListExt",
        "deepSwapItem for group not possible: position: $position, size: $size"
    )
    return this
}

/**
 * Returns the first group with that name together with its index, or null if no group matches.
 */
fun List<SearchFilterGroup>.searchForGroup(groupName: String): Pair<SearchFilterGroup, Int>? {
    this.forEachIndexed { index, searchFilterGroup ->
        if (groupName == searchFilterGroup.name) {
            return searchFilterGroup to index
        }
    }
    return null
}

/**
 * True for a null receiver or an empty one.
 */
fun <T> List<T>?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * mutableSetOf keeps insertion order, so the result is an ordered union without duplicates (by
 * equals/hashCode), including duplicates inside the receiver: [a, b, a] plus [b, c] gives [a, b,
 * c]. A null otherList just removes duplicates from the receiver.
 */
fun <T> List<T>.combineList(otherList: List<T>?): List<T> {
    val set = mutableSetOf<T>()
    for (item in this) {
        set.add(item)
    }
    otherList?.forEach {
        set.add(it)
    }
    return set.toMutableList()
}

/**
 * Only available options count. With A and B available and selected and C unavailable, the group
 * is sent with an empty list. With A selected and B not, it is sent with ["A"]. Groups with no
 * available option, or with none selected, are left out.
 */
fun List<SearchFilterGroup>.getMakesRequest(): List<SearchFilterGroupRequest> {
    val requests = mutableListOf<SearchFilterGroupRequest>()
    this.forEach { group ->
        val options = group.options.asSequence()
        val any = options.filter { it.isAvailable }.any()
        // An empty model list in the request means every available model is selected
        val containsAll = any && options.filter { it.isAvailable }.all { it.isSelected }
        if (any) {
            val select = options.filter { it.isAvailable }.filter { it.isSelected }.map { it.keyName }.toList()
            containsAll.also {
                if (it) {
                    requests.add(SearchFilterGroupRequest(group.name, listOf()))
                } else {
                    if (select.isNotEmpty()) {
                        requests.add(SearchFilterGroupRequest(group.name, select))
                    }
                }
            }
        }
    }
    return requests
}

/**
 * Clears the selection of every option in every group and keeps availability, name and icon.
 */
fun List<SearchFilterGroup>.resetMakesSelection() : List<SearchFilterGroup>{
    val list = mutableListOf<SearchFilterGroup>()
    this.forEach {
       val options = it.options.map { option ->
           SearchFilterOption(option.name, option.key, option.icon, option.isAvailable, false)
        }
        list.add(SearchFilterGroup(it.name, options, it.icon))
    }
    return list
}
/**
 * Compares option selections only for groups whose name appears in both lists; groups present on
 * one side only are ignored.
 */
fun List<SearchFilterGroup>.isGroupSelectableEqual(otherList: List<SearchFilterGroup>): Boolean {
    val groupOptions = HashMap<String, List<SearchFilterOption>>()
    otherList.forEach {
        groupOptions[it.name] = it.options
    }
    this.forEach { group ->
        if (groupOptions.containsKey(group.name)) {
            if (groupOptions[group.name]!!.isSelectableEqual(group.options).not())
                return false
        }
    }
    return true
}

/**
 * reduce throws on an empty sequence, so the receiver must hold at least one group.
 */
fun List<SearchFilterGroup>.selectedOptionsCount() = asSequence().map { it.options.selectedKeysCount() }.reduce { acc, i -> acc + i }

fun List<FilterTag>.toFilterSummaries() = map { it.summary }

/**
 * Each string gets its own bullet span. Every string except the last is followed by a space and
 * two newlines; the last gets only the trailing space.
 */
fun List<String>.makeBulletStrings(
        @ColorRes colorId: Int = R.color.turquoise_blue
): CharSequence {
    return this.foldIndexed(SpannableStringBuilder()) { i, acc, s ->
        // Create a bullet segment
        val bulletedString: Spannable =
                SpannableString(
                        "$s ${
                            if (i < (this.size - 1)) "\n\n" else ""
                        }")
        // On API 28 and later, BulletSpan takes a bullet radius: here a 36px gap and a 6px radius.
        // Older versions use a 24px gap with the default radius.
        val span = if (Build.VERSION.SDK_INT >= 28)
            BulletSpan(36, MiscUtilities.getColor(colorId), 6) else
            BulletSpan(24, MiscUtilities.getColor(colorId))
        // The span covers the whole segment, including its trailing newlines, and is set before
        // appending, so each bullet stays with its own text.
        bulletedString.setSpan(
                span, 0, bulletedString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // append returns the same builder, which becomes the accumulator for the next string.
        acc.append(bulletedString)

    }
}

fun List<String>.splitLists(): Pair<List<String>, List<String>> {
    val firstList = mutableListOf<String>()
    val secondList = mutableListOf<String>()
    this.forEach {
        // (size + 1) / 2 gives the first half the extra element: for size 5 the threshold is 3, so
        // indices 0 to 2 go first. indexOf uses the first occurrence, so duplicates all follow the
        // first copy: ["a", "b", "a"] yields [a, a] and [b].
        if (this.indexOf(it) < (this.size + 1) / 2) {
            firstList.add(it)
        } else {
            secondList.add(it)
        }
    }
    return firstList to secondList
}


/**
 * Reads the given property from each element through reflection and keeps the list order.
 */
infix fun <T, Y> List<T>.listOfField(property: KProperty1<T, Y>): List<Y> {
    val list = mutableListOf<Y>()
    this.forEach {
        list.add(property.get(it))
    }
    return list
}
