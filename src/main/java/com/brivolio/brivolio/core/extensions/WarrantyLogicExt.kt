/*
 * Derives warranty summaries from a CompleteWarrantyModel: whether any warranty has expired, the
 * warranty whose longest covered date is latest, and a joined short-title string for the
 * non-expired ones. Several helpers sort the warranties by longestCoveredWarrantyDate in
 * descending order, take the head and return null for an empty list. The remaining functions read
 * WarrantyDetailsModel and SubWarranty metadata and pick a sub-warranty.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.utilities.BrivolioDateUtility
import com.brivolio.brivolio.features.warranty.CompleteWarrantyModel
import com.brivolio.brivolio.features.warranty.MinimumWarrantyInfo
import com.brivolio.brivolio.features.warranty.SubWarranty
import com.brivolio.brivolio.features.warranty.WarrantyDetailsModel
import com.brivolio.brivolio.features.warranty.WarrantyInstruction

import java.util.Date

fun CompleteWarrantyModel.hasAnyWarrantiesExpired(): Boolean {
    // The return inside forEach leaves the whole function at the first expired warranty; the
    // trailing let returns false only when none has expired.
    return this.warranties.forEach {
        if(it.isExpired) {
            return true
        }
    }.let {
        return false
    }
}

fun CompleteWarrantyModel.longestWarranty(): MinimumWarrantyInfo ?{
    return warranties.sortedByDescending { it.longestCoveredWarrantyDate() }.let {
        if(it.isEmpty()) null
        else it[0]
    }
}

fun CompleteWarrantyModel.nonExpiredWarrantyList(): List<WarrantyDetailsModel> {
    return warranties.filter {
        !it.isExpired
    }
}

fun CompleteWarrantyModel.shortDescOfNonExpiredWarranty(): StringBuilder? {
    return StringBuilder().apply {
        val nonExpiredList: List<WarrantyDetailsModel> = nonExpiredWarrantyList()
        // A separator goes before every item but the first: ", " between items and " & " before
        // the last, so titles A, B, C give "A, B & C".
        nonExpiredList.forEachIndexed { index, warrantyDetailsModel ->
            if (index != 0) {
                if (index == nonExpiredList.size - 1) {
                    append(" & ")
                } else {
                    append(", ")
                }
            }
            append(warrantyDetailsModel.warrantyType.shortTitle())
        }
    }.let {
        // The result is null only when there are no warranties at all; if every warranty has
        // expired, it is an empty builder.
        if (warranties.isEmpty()) null
        else it
    }
}

fun CompleteWarrantyModel.longestCoveredDate(): Date? {
    return warranties.sortedByDescending {
        it.longestCoveredWarrantyDate()
    }.let {
        if (it.isEmpty())
            null
        else
            it[0].longestCoveredWarrantyDate()
    }
}

/**
 * Miles come from the warranty with the latest covered date, not from the one with the most miles.
 */
fun CompleteWarrantyModel.longestCoveredWarrantyMiles(): Int? {
    return warranties.sortedByDescending {
        it.longestCoveredWarrantyDate()
    }.let {
        if (it.isEmpty())
            null
        else
            it[0].longestCoveredWarrantyMiles()
    }
}

fun MinimumWarrantyInfo.is30DaysElapsedSinceExpiration(): Boolean {
    // A null expiryDate is replaced by the current time before its day difference from now is
    // compared with 30.
    val date = this.expiryDate ?: Date()
    return (BrivolioDateUtility.differenceInDays(date, Date()) > 30)
}

fun WarrantyDetailsModel.longestNonExpiredSubWarranty(): MinimumWarrantyInfo? {
    // The let runs on a possibly null list: null subWarranties returns the warranty itself, an
    // empty list returns null, and otherwise the one with the latest expiryDate is returned.
    return subWarranties?.sortedByDescending {
        it.expiryDate
    }.let {
        if (it == null) {
            this
        } else if (it.isEmpty()) {
            null
        } else {
            it[0]
        }
    }
}

fun WarrantyDetailsModel.hasTips(): Boolean {
    return metadata.tip?.isNotEmpty() ?: false
}

fun WarrantyDetailsModel.hasSubWarranties(): Boolean {
    // False for both a null and an empty subWarranties list.
    return subWarranties?.let {
        !it.isNullOrEmpty()
    } ?: false
}

fun WarrantyDetailsModel.title(): String = metadata.title
fun WarrantyDetailsModel.description(): String = metadata.description
fun WarrantyDetailsModel.instructions(): List<WarrantyInstruction> = metadata.warrantyInstructions
fun WarrantyDetailsModel.tip(): String? = metadata.tip
fun WarrantyDetailsModel.summary(): String? = monthsMilesLeft

fun SubWarranty.summary(): String = monthsMilesLeft
fun SubWarranty.title(): String = metadata.title
